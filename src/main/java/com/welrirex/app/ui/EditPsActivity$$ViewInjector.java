/*
 * Binds the four views of EditPsActivity: two password fields, the user-name field and the submit
 * button. Each one is looked up by id with findRequiredView and cast to its field type, with the
 * string naming the target field. inject must run before initView reads editUserName or btnEditPs.
 */
package com.welrirex.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.welrirex.app.R;

public class EditPsActivity$$ViewInjector<T extends EditPsActivity> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        view = (View) finder.findRequiredView(source, R.id.thy_editps, "field 'editps'");
        target.editps = (EditText) finder.castView(view, R.id.thy_editps, "field 'editps'");
        view = (View) finder.findRequiredView(source, R.id.thy_editpstwo, "field 'editpstwo'");
        target.editpstwo = (EditText) finder.castView(view, R.id.thy_editpstwo, "field 'editpstwo'");
        view = (View) finder.findRequiredView(source, R.id.thy_username, "field 'editUserName'");
        target.editUserName = (EditText) finder.castView(view, R.id.thy_username, "field 'editUserName'");
        view = (View) finder.findRequiredView(source, R.id.btn_editps, "field 'btnEditPs'");
        target.btnEditPs = (Button) finder.castView(view, R.id.btn_editps, "field 'btnEditPs'");
    }

    /**
     * Sets every bound field back to null so the activity no longer holds its views.
     */
    @Override
    public void reset(T target)
    {
        target.editps=null;
        target.editpstwo=null;
        target.editUserName=null;
        target.btnEditPs=null;
    }
}
