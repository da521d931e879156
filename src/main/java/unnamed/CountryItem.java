/*
 * A country entry on BaseItem; resolveImageUrl turns a bare image name into a .png URL under the
 * server's radio uploads folder.
 */
package unnamed;

import android.text.TextUtils;

public class CountryItem extends BaseItem {
    public int position;


    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String resolveImageUrl(String baseUrl) {
        // For example, image "fr" with base B becomes "B/uploads/radios/fr.png", and the base
        // class's image is then returned.
        if (!TextUtils.isEmpty(image) && !image.startsWith("http") && !TextUtils.isEmpty(baseUrl)) {
            image = baseUrl + "/uploads/radios/" + image + ".png";
        }

        return super.getImage();
    }
    protected CountryItem() {
        super(0, null, null);
    }
}
