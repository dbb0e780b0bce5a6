/*
 * Forwards each non-null file Luban reports as compressed to a PhotoTakenListener; start and error
 * events are ignored.
 */
package xz.camera.objectcounter.activity

import java.io.File
import top.zibin.luban.OnCompressListener

class FileCallbackAdapter(private val listener: TakePhotoActivity.PhotoTakenListener) : OnCompressListener {
    override fun onSuccess(file: File?) {
        file?.let {
            listener.onPhotoTaken(it)
        }
    }

    override fun onError(throwable: Throwable?) {
    }

    override fun onStart() {
    }
}
