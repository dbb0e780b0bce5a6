/*
 * Provides a base activity that inflates a subclass-supplied view binding, makes it the content
 * view and styles the system bars with dark status-bar text and a light navigation bar. Subclasses
 * read the views through the protected binding field.
 */
package xz.camera.objectcounter.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.gyf.immersionbar.ImmersionBar;

import xz.camera.objectcounter.R;

public abstract class BaseStatusBarActivity<VB extends ViewBinding> extends AppCompatActivity {

    protected VB binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createBinding() must return a non-null binding before setContentView, because its root
        // view becomes the whole screen.
        binding = createBinding();
        setContentView(binding.getRoot());
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white_cccccc)
                .navigationBarDarkIcon(true)
                .init();
    }

    /**
     * 由子类实现，返回具体的 ViewBinding 对象
     */
    protected abstract VB createBinding();
}
