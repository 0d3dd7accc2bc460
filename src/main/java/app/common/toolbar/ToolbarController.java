/*
 * Configures an activity's toolbar. setUp finds the toolbar and its NetworkImageView, makes the
 * image visible and sizes it, then installs the toolbar as the support action bar. Image height
 * comes from the screen width of a Context resolved through Koin's root scope, not from the
 * activity.
 */
package app.common.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView;

import app.common.DeviceUtils;
import app.databinding.ViewIds;

import kotlin.jvm.internal.Reflection;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

public final class ToolbarController implements Initializable, KoinComponent {

    public final AppCompatActivity activity;

    public ToolbarController(AppCompatActivity activity){
        this.activity = activity;
    }

    @Override
    public void setUp() {
        // A null activity makes setUp do nothing.
        if (this.activity != null) {

            //cargamos la imagen en la toolbar
            Toolbar toolbar = activity.findViewById(ViewIds.toolbar);
            if (toolbar != null) {
                NetworkImageView imageToolbar = toolbar.findViewById(ViewIds.image_toolbar);
                if(imageToolbar!=null){
                    loadToolbarImage(imageToolbar);
                }
            }

            // The toolbar is looked up again and installed even when the image branch above was
            // skipped.
            this.activity.setSupportActionBar(activity.findViewById(ViewIds.toolbar));

        }
    }

    @Override
    public Koin getKoin() {
        // Uses the Kotlin interface's DefaultImpls, because Java classes do not inherit Kotlin
        // interface method bodies.
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public final void loadToolbarImage(NetworkImageView toolbarImage){
        toolbarImage.setVisibility(View.VISIBLE);

        // Height is half the screen width, so a 1080px-wide screen gives 540px. The existing
        // layout params are changed in place.
        double ratio = 0.5;
        double height = DeviceUtils.getScreenWidth((Context) getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(Context.class), null, null)
        ) * ratio;
        ViewGroup.LayoutParams params = toolbarImage.getLayoutParams();
        params.height =(int) height;

    }

}
