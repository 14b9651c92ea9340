/*
 * Connects SettingPhotoProfileActivity's txtUrl field to its view for ButterKnife. The
 * one-argument constructor uses the window's decor view as the lookup root, and
 * findRequiredViewAsType finds the id and casts the view to EditText.
 */
package quararen.com.songram;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingPhotoProfileActivity_ViewBinding implements Unbinder {
  private SettingPhotoProfileActivity target;

  @UiThread
  public SettingPhotoProfileActivity_ViewBinding(SettingPhotoProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingPhotoProfileActivity_ViewBinding(SettingPhotoProfileActivity target, View source) {
    this.target = target;

    target.txtUrl = Utils.findRequiredViewAsType(source, R.id.txtUrl, "field 'txtUrl'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingPhotoProfileActivity target = this.target;
    // A second unbind throws, because the first one clears the target before nulling the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUrl = null;
  }
}
