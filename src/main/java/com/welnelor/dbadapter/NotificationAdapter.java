/*
 * Backs a BaseAdapter list of Notification items, reusing row views through a ViewHolder stored in
 * each view's tag. Each row shows the notes with web links made clickable. A Coupon item also gets
 * a promo code prefix and a tappable text that calls GetCoupon.onGettingCoupon. Each row also
 * shows its updated-at time converted from UTC to the device's zone, and an image taken from a
 * local file first, else loaded from a server URL with Picasso, else hidden.
 */
package com.welnelor.dbadapter;

import android.content.Context;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelor.Model.Notification;
import com.welnelor.Utils.Utils;
import com.welnelor.callback.GetCoupon;
import com.welnelor.myexpressoil.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NotificationAdapter extends BaseAdapter {

    private ArrayList<Notification> notifications;
    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
    /**
     * Pattern for timestamps with six fraction-of-second digits and a literal Z, read with the US
     * locale.
     */
    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US);
    private GetCoupon getCoupon;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications, GetCoupon getCoupon) {
        this.context = context;
        this.notifications = notifications;
        this.getCoupon = getCoupon;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int i) {
        return notifications.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position also serves as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated only when there is no view to reuse; its holder goes in the tag,
        // so reused views skip the findViewById lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.notification_item, null);
            viewHolder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.tvMessage_click_text = view.findViewById(R.id.click_text);
            viewHolder.tvCreatedAt = (TextView) view.findViewById(R.id.tv_created_at);
            viewHolder.ivNotification = (ImageView) view.findViewById(R.id.iv_notification);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The reference type is compared with "Coupon" exactly, case included; only those rows get
        // the prefix, the visible click text and its listener.
        if (notifications.get(i).getReferenceType().equals("Coupon")) {
            String s = context.getString(R.string.promo_code) + " : ";
            viewHolder.tvMessage.setText(s + notifications.get(i).getNotes());
            viewHolder.tvMessage_click_text.setVisibility(View.VISIBLE);
            viewHolder.tvMessage_click_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("push_message", " Yes it is clicked ");
                    getCoupon.onGettingCoupon();
                }
            });
        } else {
            viewHolder.tvMessage.setText(notifications.get(i).getNotes());
            // Hiding the click text here stops a reused Coupon row from showing it on a plain
            // notification.
            viewHolder.tvMessage_click_text.setVisibility(View.GONE);
        }
        // Runs after setText so that URLs in the notes just set become tappable links.
        Linkify.addLinks(viewHolder.tvMessage, Linkify.WEB_URLS);
        SimpleDateFormat sdfWebFormat = Utils.sdfWebFormat;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        // The shared Utils format is set to parse as UTC and the display format to the device
        // zone, so an update at 14:30 UTC shows as 09:30 on a device five hours behind UTC.
        sdfWebFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setTimeZone(Calendar.getInstance().getTimeZone());
        Date date = null;
        try {
            date = sdfWebFormat.parse(notifications.get(i).getUpdatedAt());
            viewHolder.tvCreatedAt.setText(sdf.format(date));
        } catch (Exception ex) {
            ex.printStackTrace();
            viewHolder.tvCreatedAt.setText("");
        }
        // A non-empty local path takes priority over the server URL, and the image is decoded from
        // that file.
        if (notifications.get(i).getImageLocalPath() != null && notifications.get(i).getImageLocalPath().length() > 0) {
            viewHolder.ivNotification.setVisibility(View.VISIBLE);
            viewHolder.ivNotification.setImageBitmap(Utils.decodeFile(new File(notifications.get(i).getImageLocalPath())));
        } else if (notifications.get(i).getImageServerUrl() != null && notifications.get(i).getImageServerUrl().length() > 0) {
            viewHolder.ivNotification.setVisibility(View.VISIBLE);
            // Picasso resizes to 120 by 80 and shows the loading drawable until the image arrives.
            Picasso.get().load(notifications.get(i).getImageServerUrl()).resize(120, 80).
                    placeholder(R.drawable.loading).into(viewHolder.ivNotification);

        } else {
            // Hidden when neither source is present, so a reused row does not keep an old image.
            viewHolder.ivNotification.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the message, click text, date and image views for one row.
     */
    class ViewHolder {
        private TextView tvMessage, tvCreatedAt, tvMessage_click_text;
        private ImageView ivNotification;


    }
}
