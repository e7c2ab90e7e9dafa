/*
 * Prints the image stored under key 0 the requested number of times over the printer's network
 * connection. The image is saved once as a 1232x1786 JPEG, and for each copy that file is read
 * back, rescaled and saved again. After each successful send, the shared printing-done flag is set
 * and the snackbar, the shared position counter and the count text are updated. The thread then
 * sleeps until another part of the code clears the flag. The cancellation flag is checked before
 * each copy.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.graphics.Bitmap
import android.os.Environment
import com.blankj.utilcode.util.ImageUtils
import com.hp.impulse.panorama.activity.BaseActivity
import com.hp.impulse.panorama.util.ImagePreviewUtil
import com.hp.impulse.panorama.util.Log
import com.hp.impulse.sprocket.util.hp600.getIp
import com.hprt.cp4lib.CP4Helper
import com.hprt.cp4lib.utils.MyUtil
import java.io.File

class MultiCopyPrintTask(private val printingImages: HashMap<Int, Bitmap>,
                         private val numberOfCopies: Int,
                         private val service: CP4ServiceClass) : () -> Unit{
    override fun invoke() {
        var i = 1
        val bitmap = ImageUtils.scale(printingImages[0], 1232, 1786);
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() +
                "/saved_images/" + System.currentTimeMillis() + "_test.jpeg";
        val file = File(path);
        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG,true);
        // Copies are numbered from 1 to numberOfCopies inclusive, so with 0 copies nothing is
        // sent, although the file has already been saved.
        while (i <= numberOfCopies) {
            if (BaseActivity.isPrintingCancelled) break

            val bitmap1 = ImageUtils.getBitmap(file)
            val bitmapDifferentSize = ImageUtils.scale(bitmap1, 1232, 1786);
            ImageUtils.save(bitmapDifferentSize, file, Bitmap.CompressFormat.JPEG, true);
            val sourcesbytes = MyUtil.fileToByteArray(file.toString())
            // The printer at the address from getIp is asked to take a job before the bytes are
            // sent.
            CP4Helper.requestPrint(getIp())
            var sendResult = CP4Helper.print(sourcesbytes); //发送
            Log.e("multiCopyPrintFunction", "sendResult -:" + sendResult)

            if (sendResult) {
                BaseActivity.isPrintingDone = true
                service.updateSnackBarViewForPrintStarted("Ready")
                // mCurrentPosition is shared through CP4ServiceClass, so it keeps counting across
                // tasks unless it is reset elsewhere.
                CP4ServiceClass.mCurrentPosition++
                service.updatePrintCountText(CP4ServiceClass.mCurrentPosition, numberOfCopies)
                // The shared file is removed only once the final copy has been sent successfully.
                if (i == numberOfCopies) {
                    ImagePreviewUtil.deleteImageFromTemp(file)
                }
            } else {
                // A failed send is reported with the text "false" and code 0, and the loop moves
                // on to the next copy.
                service.onPrintFailedCopilotEvent(sendResult.toString(), 0)
            }
            // This check runs in 3-second steps until the flag is cleared, for example by the
            // lost-connection handler. After a successful send, the thread therefore waits at
            // least 3 seconds.
            while (BaseActivity.isPrintingDone) {
                Thread.sleep(3000)
            }
            i++;
        }
    }
}
