/*
 * Binds the three views of CropCameraActivity into its fields. Each one is looked up by id with
 * findRequiredView and then cast with castView, and the string argument names the target field.
 * inject must run before the activity uses clipImageLayout or either button.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.welrirex.app.R;
import com.welrirex.app.view.ClipImageLayout;

public class CropCameraActivity$$ViewInjector<T extends CropCameraActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.id_clipImageLayout, "field 'clipImageLayout'");
        target.clipImageLayout = (ClipImageLayout) finder.castView(view, R.id.id_clipImageLayout, "field 'clipImageLayout'");
        view = (View) finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
        target.cancelBtn = (Button) finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
        view = (View) finder.findRequiredView(source, R.id.sure_btn, "field 'sureBtn'");
        target.sureBtn = (Button) finder.castView(view, R.id.sure_btn, "field 'sureBtn'");
    }

    /**
     * Clears the bound fields so the target stops referring to its views.
     */
    @Override
    public void reset(T target)
    {
        target.clipImageLayout=null;
        target.cancelBtn=null;
        target.sureBtn=null;
    }
}
