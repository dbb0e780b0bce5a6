/*
 * Shows a CameraX back-camera preview with still capture, and subclasses supply the preview view
 * through createCameraView. onCreate inflates the base layout and adds that view full-size into
 * the camera_parent container. Each onResume gets the camera provider asynchronously and rebinds
 * preview and ImageCapture to this activity's lifecycle. takePhoto works only after that binding
 * has set imageCapture. It saves a frame to a timestamp-named cache file, compresses it with Luban
 * into the cache directory, and hands the result to a PhotoTakenListener through
 * FileCallbackAdapter.
 */
package xz.camera.objectcounter.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.gyf.immersionbar.ImmersionBar
import java.io.File
import top.zibin.luban.Luban
import xz.camera.objectcounter.R
import xz.camera.objectcounter.util.FileFactory
import xz.camera.objectcounter.util.PathUtils

abstract class TakePhotoActivity : AppCompatActivity() {

    private lateinit var rlContainer: RelativeLayout
    /**
     * Stays null until bindUseCases runs, and takePhoto checks it before capturing.
     */
    private var imageCapture: ImageCapture? = null

    val cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo)
        ImmersionBar.with(this).init()
        rlContainer = findViewById(R.id.camera_parent)
        // bindUseCases later looks up R.id.viewFinder across the whole activity, so that
        // PreviewView must be in this view or in the base layout.
        val childView = createCameraView()
        childView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rlContainer.addView(childView)
    }

    abstract fun createCameraView(): View

    override fun onResume() {
        super.onResume()
        // Rebinds on every resume, and the unbindAll in bindUseCases keeps repeated resumes from
        // stacking use cases.
        startCamera()
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            bindUseCases(cameraProviderFuture, this)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindUseCases(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>, activity: TakePhotoActivity) {
        try {
            // The listener fires only after the future has completed, so get returns at once
            // instead of blocking the main thread.
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(activity.findViewById<PreviewView>(R.id.viewFinder).createSurfaceProvider())
            activity.imageCapture = ImageCapture.Builder().build()
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(activity, activity.cameraSelector, preview, activity.imageCapture)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun takePhoto(takePhotoListener: PhotoTakenListener) {
        // Before binding, this returns without ever calling the listener.
        val imageCapture = imageCapture ?: return
        // The file is named by the current epoch milliseconds inside the cache directory.
        val photo = FileFactory.createFile(PathUtils.getCacheDir(this), System.currentTimeMillis().toString())
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photo).build()

        imageCapture.takePicture(outputOptions, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // Compress the saved photo into the cache directory before handing it to the listener
                val builder = Luban.with(baseContext)
                builder.load(photo)
                // Luban threshold in KB: images at or below it are not compressed.
                builder.ignoreBy(100)
                builder.setTargetDir(PathUtils.getCacheDir(baseContext))
                builder.setCompressListener(FileCallbackAdapter(takePhotoListener))
                builder.launch()
            }

            // Capture failures are swallowed, so the listener gets no callback.
            override fun onError(exception: ImageCaptureException) {
            }
        })
    }

    interface PhotoTakenListener {
        fun onPhotoTaken(file: File)
    }
}
