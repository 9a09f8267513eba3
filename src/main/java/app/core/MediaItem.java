/*
 * A media entry that can travel in a Parcel; writeToParcel and ItemCreator write and read its
 * fields in the same order: title, description, url, sources, extra.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A playable media entry: url is its image and default stream, sources its play sources, extra
 * the title handed to the player.
 */
public final class MediaItem implements Parcelable {
    /**
     * Android uses this to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new ItemCreator();
    public String title;
    public String description;
    public String url;
    /**
     * Starts empty so createFromParcel can fill it in place with readStringList.
     */
    public ArrayList<String> sources = new ArrayList<>();
    public String extra;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeStringList(sources);
        dest.writeString(extra);
    }

    public static final class ItemCreator implements Parcelable.Creator<MediaItem> {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            // Reads must follow the write order exactly, or each field picks up its neighbour's
            // value.
            MediaItem item = new MediaItem();
            item.title = in.readString();
            item.description = in.readString();
            item.url = in.readString();
            in.readStringList(item.sources);
            item.extra = in.readString();
            return item;
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    }
}
