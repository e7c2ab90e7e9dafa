/*
 * Uploads byte data to an S3 bucket and downloads images from it through one shared instance,
 * using Cognito credentials in the AP_SOUTH_1 region. Bucket and identity pool come from
 * appInterface, so registerAppContext must run before getInstance first builds the client, since
 * setupAWS reads the identity pool only once. Each transfer writes or reads a cache file named
 * from the zero-padded identifier, and a TransferUtility listener reports progress, completion or
 * error to the caller's listener. Only the latest upload observer is kept for cancelUpload, while
 * download returns an id for cancelDownload.
 */
package com.hp.sprocket.sharedqueue

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import java.io.File

/**
 * This class is a singleton. The instance is accessed via the getInstance method.
 */
class AWSTransfer private constructor(private val context: Application) {

    enum class Result(val code: Int) {
        SUCCESS(0),
        ERROR(-1)
    }

    interface AWSUploadListener {
        fun onUploadComplete(result: Result)
        /**
         * The count is the bytes sent so far, narrowed from Long to Int.
         */
        fun onUploadProgress(bytesSent: Int)
    }

    interface AWSDownloadListener {
        fun onDownloadComplete(imageBitmap: Bitmap?, result: Result)
        fun onDownloadProgress(bytesReceived: Int)
    }

    interface AWSTransferInterface {
        fun isSharedQueueProdEnv(): Boolean
    }

    companion object {

        private var instance: AWSTransfer? = null

        /**
         * Selects the prod or dev environment; dev is used while it is not set.
         */
        var appInterface: AWSTransferInterface? = null

        /**
         * Returns an instance of the singleton
         */
        @JvmStatic
        fun getInstance(context: Application): AWSTransfer {
            // Once the instance exists, the context passed on later calls is ignored.
            if (instance == null) {
                instance = AWSTransfer(context)
            }
            return instance!!
        }

        /**
         * The app interface is used to check prod or dev environment
         */
        @JvmStatic
        fun registerAppContext(appInterface: AWSTransferInterface) {
            // A later registration changes the bucket chosen per transfer, but not the identity
            // pool of an instance already built.
            AWSTransfer.appInterface = appInterface
        }
    }

    private val TAG = "AWSTransfer"

    private val AWS_BUCKET_DEV = ""
    private val AWS_BUCKET_PROD = ""
    private val AWS_IDENTITY_POOL_ID_DEV = ""
    private val AWS_IDENTITY_POOL_ID_PROD = ""

    /**
     * Keys are the identifier zero-padded to ten digits, e.g. 42 becomes 0000000042.
     */
    private val AWS_KEY_FORMAT = "%010d"

    private var s3Client: AmazonS3Client? = null
    private var transferUtility: TransferUtility? = null
    /**
     * Holds only the most recent upload; a new upload replaces it, and it is cleared when that
     * transfer ends.
     */
    private var uploadObserver: TransferObserver? = null

    init {
        println("This ($this) is a singleton")
        setupAWS()
    }

    /**
     * Runs once from init, so the identity pool chosen here stays fixed for the life of the
     * instance.
     */
    private fun setupAWS() {
        val credentialsProvider = CognitoCachingCredentialsProvider(
            context,
            getIdentityPoolId(),
            Regions.AP_SOUTH_1
        )
        s3Client = AmazonS3Client(credentialsProvider)

        // Point the client at the AP_SOUTH_1 region
        s3Client?.setRegion(Region.getRegion(Regions.AP_SOUTH_1))
        transferUtility = TransferUtility.builder().
            s3Client(s3Client).
            context(context).
            build()
    }

    fun upload(info: FileInfo, uploadListener: AWSUploadListener) {
        Log.d(TAG, "upload: Start transfer")

        val fileName = String.format(AWS_KEY_FORMAT, info.identifier)
        val file = File(context.cacheDir, fileName)
        // The data goes to a cache file first because TransferUtility uploads from a file; null
        // data throws before any transfer starts.
        file.writeBytes(info.data ?: throw NullPointerException())

        uploadObserver = transferUtility?.upload(getBucketName(), fileName, file)
        uploadObserver?.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.d(TAG, "upload::TransferListener::onStateChanged: state=$state")
                // On success only the local copy is removed; the S3 object stays for the download
                // side.
                if (state == TransferState.COMPLETED) {
                    deleteFile(fileName)
                    uploadListener.onUploadComplete(Result.SUCCESS)
                }
                // FAILED and CANCELED clear the observer without calling the upload listener here.
                if (state == TransferState.COMPLETED || state == TransferState.FAILED || state == TransferState.CANCELED) {
                    uploadObserver = null
                }
                // A transfer waiting for network is cancelled at once and reported as an error
                // instead of being left to resume.
                if (state == TransferState.WAITING_FOR_NETWORK) {
                    Log.d(TAG, "upload::TransferListener::onError no network connection: error=$id")
                    transferUtility?.cancel(id)
                    uploadObserver = null
                    uploadListener.onUploadComplete(Result.ERROR)
                }
            }
            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d(TAG, "upload::TransferListener::onProgressChanged: sent=${bytesCurrent}")
                // toInt keeps only the low 32 bits of the byte count.
                uploadListener.onUploadProgress(bytesCurrent.toInt())
            }
            override fun onError(id: Int, ex: Exception) {
                Log.d(TAG, "upload::TransferListener::onError: error=$id")
                // Errors delete only the local cache file.
                deleteFile(fileName)
                uploadListener.onUploadComplete(Result.ERROR)
            }
        })
    }

    fun download(info: FileInfo, downloadListener: AWSDownloadListener): Int? {
        Log.d(TAG, "download: Start transfer")

        val fileName = String.format(AWS_KEY_FORMAT, info.identifier)
        val file = File(context.cacheDir, fileName)

        val downloadObserver = transferUtility?.download(getBucketName(), fileName, file)
        downloadObserver?.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                Log.d(TAG, "download::TransferListener::onStateChanged: state=$state")
                // The file is decoded, then both the local copy and the S3 object are deleted;
                // undecodable bytes still yield SUCCESS, with a null bitmap.
                if (state == TransferState.COMPLETED) {
                    try {
                        val bytes = file.readBytes()
                        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        deleteFile(fileName, true)
                        downloadListener.onDownloadComplete(bitmap, Result.SUCCESS)
                    } catch (e: Exception) {
                        Log.e(TAG, "download::TransferListener::onStateChanged: error=${e.message}")
                        downloadListener.onDownloadComplete(null, Result.ERROR)
                    }
                }
            }
            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                Log.d(TAG, "download::TransferListener::onProgressChanged: received=${bytesCurrent}")
                downloadListener.onDownloadProgress(bytesCurrent.toInt())
            }
            override fun onError(id: Int, ex: Exception) {
                Log.d(TAG, "download::TransferListener::onError: id=$id")
                Log.e(TAG, "download::TransferListener::onError: message=${ex.message}")
                // Even on error the S3 object is removed along with the local file.
                deleteFile(fileName, true)
                downloadListener.onDownloadComplete(null, Result.ERROR)
            }
        })

        // Null when transferUtility is null; otherwise the id that cancelDownload takes.
        return downloadObserver?.id
    }

    fun cancelUpload() {
        Log.d(TAG, "cancelUpload")
        // Does nothing when no upload is being tracked.
        uploadObserver?.apply {
            transferUtility?.cancel(id)
        }
    }

    fun cancelDownload(id: Int) {
        Log.d(TAG, "cancelDownload: $id")
        transferUtility?.cancel(id)
    }

    /**
     * The local file is deleted at once; with s3 true, the bucket object is removed on a
     * background AsyncTask whose result is not checked.
     */
    fun deleteFile(key: String, s3: Boolean = false) {
        val file = File(context.cacheDir, key)
        file.delete()
        if (s3) DeleteTask().execute(key)
    }

    //delete the file from amazon s3
    private inner class DeleteTask : AsyncTask<String, Void, Void>() {
        override fun doInBackground(vararg params: String): Void? {
            // The bucket name is read when the task runs, so it follows appInterface at that
            // moment.
            s3Client?.deleteObject(getBucketName(), params[0])
            return null
        }
    }

    private fun getBucketName(): String {
        // Prod only when appInterface is set and reports prod; otherwise dev.
        return appInterface?.let {
                if (it.isSharedQueueProdEnv()) AWS_BUCKET_PROD else AWS_BUCKET_DEV
            } ?: AWS_BUCKET_DEV
    }

    private fun getIdentityPoolId(): String {
        return appInterface?.let {
                if (it.isSharedQueueProdEnv()) AWS_IDENTITY_POOL_ID_PROD else AWS_IDENTITY_POOL_ID_DEV
            } ?: AWS_IDENTITY_POOL_ID_DEV
    }
}
