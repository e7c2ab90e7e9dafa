/*
 * Prints each image in the map once, in the map's iteration order, writing each image to its own
 * 1232x1786 JPEG file. For each image it asks the printer for a job and sends the file bytes. On
 * success it sets the shared printing-done flag, updates the snackbar and the count, and deletes
 * the file. It then sleeps until the flag is cleared elsewhere. The cancellation flag is checked
 * before each image.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.graphics.Bitmap
import android.os.Environment
import com.blankj.utilcode.util.ImageUtils
import com.hp.impulse.panorama.activity.BaseActivity
import com.hp.impulse.panorama.util.ImagePreviewUtil
import com.hp.impulse.sprocket.util.hp600.getIp
import com.hprt.cp4lib.CP4Helper
import com.hprt.cp4lib.utils.MyUtil
import java.io.File

class MultiPrintTask (private val printingImages: HashMap<Int, Bitmap>,
                      private val service: CP4ServiceClass) : () -> Unit{
    override fun invoke() {

        // HashMap iteration does not promise key order, so the images may print in a different
        // order from their keys.
        for (mImage in printingImages.entries) {
            if (BaseActivity.isPrintingCancelled) break

            if (!BaseActivity.isPrintingCancelled) {

                val bitmap = ImageUtils.scale(mImage.value, 1232, 1786);

                // The file name comes from the current time in milliseconds, so each image gets
                // its own file.
                val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/saved_images/" + System.currentTimeMillis() + "_test.jpeg"
                val file = File(path)
                ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true);

                val sourcesbytes = MyUtil.fileToByteArray(file.toString())
                CP4Helper.requestPrint(getIp())
                var sendResult = CP4Helper.print(sourcesbytes)

                if (sendResult) {
                    BaseActivity.isPrintingDone = true
                    service.updateSnackBarViewForPrintStarted("Ready")
                    CP4ServiceClass.mCurrentPosition++
                    service.updatePrintCountText(CP4ServiceClass.mCurrentPosition, printingImages.size)
                    // Only a successful send deletes the image's file.
                    ImagePreviewUtil.deleteImageFromTemp(file)

                } else {
                    // A failed send is reported with "false" and code 0, and the next image is
                    // still attempted.
                    service.onPrintFailedCopilotEvent(sendResult.toString(), 0)
                }

                // The loop waits at least 3 seconds after a successful send, until the flag is
                // cleared.
                while (BaseActivity.isPrintingDone) {
                    Thread.sleep(3000)
                }


            }
        }
    }
}
