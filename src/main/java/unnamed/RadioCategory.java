/*
 * A titled group of radios whose image name can be turned into a full .png URL. resolveImageUrl
 * rewrites imageName in place, so afterwards getImage returns the full URL. When baseUrl begins
 * with http, later calls leave that URL unchanged.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A titled group of radios with an image.
 */
public class RadioCategory {
    private String title;
    private String imageName;
    public ArrayList<RadioItem> radios = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<RadioItem> getRadios() {
        return radios;
    }

    public String getImage() {
        return imageName;
    }

    public void setImage(String image) {
        this.imageName = image;
    }

    public String resolveImageUrl(String baseUrl) {
        if (!TextUtils.isEmpty(imageName) && !imageName.startsWith("http") && !TextUtils.isEmpty(baseUrl)) {
            imageName = baseUrl + "/uploads/radios/" + imageName + ".png";
        }

        return imageName;
    }
}
