/*
 * A genre entry whose resolveImageUrl puts the base URL and /uploads/genres/ in front of a
 * relative image name, adding no extension, so the name must already carry one.
 */
package unnamed;

import android.text.TextUtils;

public class GenreItem extends BaseItem {


    @Override
    public String resolveImageUrl(String baseUrl) {
        if (!TextUtils.isEmpty(image) && !image.startsWith("http") && !TextUtils.isEmpty(baseUrl)) {
            image = baseUrl + "/uploads/genres/" + image;
        }

        return super.getImage();
    }
    protected GenreItem() {
        super(0, null, null);
    }
}
