/*
 * Shows notification messages as list rows, one ChatMessage per row. Each bind puts the message
 * content into a TextView and turns the bracketed marker text in it into a link. Tapping the link
 * opens AgreeActivity on a page built from an app settings URL. The row's second text view is
 * always hidden.
 */
package com.welrirex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.chat.ui.bean.ChatMessage;
import com.welrirex.app.R;
import com.welrirex.app.base.ListBaseAdapter;
import com.welrirex.app.ui.AgreeActivity;
import com.welrirex.app.util.UIHelper;
import com.welrirex.app.widget.klinker.Link;
import com.welrirex.app.widget.klinker.LinkBuilder;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends ListBaseAdapter<ChatMessage> {

    /**
     * Kept so that a tapped link can start the activity.
     */
    private Context mContext;

    private Resources resources;

    public NotifyAdapter(Context context) {
        super(context);
        mContext =  context;
        resources = context.getResources();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.fragment_notify_letters;
    }

    @Override
    protected AbsViewHolder getViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected AbsViewHolder getViewHolder(int viewType, View convertView) {
        return null;
    }

    class ViewHolder extends AbsViewHolder {
        @InjectView(R.id.notify_context)
        TextView notify_context;

        @InjectView(R.id.notify_resean)
        TextView notify_resean;

        public ViewHolder(View convertView) {
            super(convertView);
        }

        /**
         * The text is set before LinkBuilder runs on the view, so the links are looked up in this
         * message's content. The list of links is rebuilt on every bind.
         */
        public void refreshContent(ChatMessage message) {
            notify_context.setText(message.getContent());
            new LinkBuilder(notify_context)
                    .addLinks(getExampleLinks(mContext))
                    .build();

            notify_resean.setVisibility(View.GONE);
        }

        /**
         * Builds one Link whose text is the literal bracketed marker; a tap on it calls openview
         * with the adapter's context.
         */
        private List<Link> getExampleLinks(final Context context) {
            List<Link> links = new ArrayList<Link>();

            Link reasonLink = new Link("[照片未通过原因]");
            reasonLink.setOnClickListener(new Link.OnClickListener() {
                @Override
                public void onClick(String clickedText) {
                    openview(context);
                }
            });

            links.add(reasonLink);
            return links;
        }

        private void openview(Context context) {
            // The page address is the settings value for key photo_url with photo_compare.html
            // appended, passed to AgreeActivity as the url extra.
            String url = UIHelper.getAppSettingsUrl("photo_url") + "photo_compare.html";
            Intent intent = new Intent(context, AgreeActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

}
