package sparkle.celebrityapps.selfiewithshraddhakapoor.Model;

/**
 * emoji_path is an asset-relative path. SelfieEmoji_Adapter.setSelected flips isSelected.
 */
public class SelfieEmoji_Object {
    public String emoji_path;
    public boolean isSelected= false;


    public String getEmoji_path() {
        return emoji_path;
    }

    public void setEmoji_path(String emoji_path) {
        this.emoji_path = emoji_path;
    }
}
