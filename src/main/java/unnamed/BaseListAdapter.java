/*
 * Each getView reuses or inflates a cell, fills in the name, resets the image to the placeholder
 * and queues a download on a thread shared by every adapter. The decoded bitmap is posted back to
 * the view. bindView then lets the subclass finish the cell. The adapter reads the list it was
 * given, so changes to that list appear after notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaririx.freeradio.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Grid cells of the list screens: each shows the item's name and its image, fetched in the
 * background from resolveImageUrl(urlHost), with the placeholder until it arrives. Images are
 * fetched on a thread of their own, so that they don't hold up the lists' loads and playing.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    /**
     * Static, so there is one queue for all adapters, and images load one at a time in the order
     * the cells were bound.
     */
    private static final ExecutorService imageLoader = Executors.newSingleThreadExecutor();
    protected final Context context;
    protected final ArrayList<? extends BaseItem> list;
    protected final String urlHost;

    public BaseListAdapter(Context context, ArrayList<? extends BaseItem> list, String urlHost) {
        this.context = context;
        this.list = list;
        this.urlHost = urlHost;
    }

    /** Sets up the parts of the cell that belong to the item's kind. */
    protected abstract void bindView(View view, BaseItem item);

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_cell, parent, false);
        BaseItem item = list.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        ImageView image = view.findViewById(R.id.image);
        // Reset on every bind so that a recycled cell doesn't keep the previous item's image while
        // the new one loads.
        image.setImageResource(R.drawable.placeholder);
        String url = item.resolveImageUrl(urlHost);
        // The tag records which URL the cell is now waiting for.
        image.setTag(url);
        // Relative names, null and other schemes keep the placeholder; https also passes, since it
        // starts with http.
        if (url != null && url.startsWith("http")) {
            imageLoader.execute(() -> {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The cell may have been recycled meanwhile: if its tag is now another URL,
                    // this bitmap is dropped. A stream that doesn't decode gives null and keeps
                    // the placeholder.
                    image.post(() -> { if (bitmap != null && url.equals(image.getTag())) image.setImageBitmap(bitmap); });
                } catch (Exception ex) {
                    // Failures are only logged, and the cell keeps the placeholder.
                    LogUtils.debug("image", url + ": " + ex);
                }
            });
        }
        bindView(view, item);
        return view;
    }
}
