/*
 * Comparator with two orderings, fixed by kind at construction. Kind 0 sorts store apps ascending
 * by sort order. Any other kind sorts file entries with directories before files, then by name
 * ignoring case.
 */
package app.core;

import com.zenvatro.launcher.usb.UsbFileManagerActivity;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    /**
     * 0 compares store apps by sort order; any other kind compares files,
     * directories first, then by name ignoring case.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                StoreApp a = (StoreApp) o1;
                StoreApp b = (StoreApp) o2;
                // A negative result puts a first: sort orders 3 against 5 give -2, so the app with
                // 3 comes first.
                return a.getSortOrder() - b.getSortOrder();
            default:
                FileEntry s1 = (FileEntry) o1;
                FileEntry s2 = (FileEntry) o2;
                int mode = UsbFileManagerActivity.RESERVED_ID;
                int order;
                // A directory "b" against a file "A" gives -1 without looking at names. Two
                // directories, or two files, fall through to names, so "apps" and "Apps" compare
                // equal.
                if (s1.file.isDirectory() && !s2.file.isDirectory()) {
                    order = -1;
                } else {
                    File first = s1.file;
                    boolean onlySecondIsDirectory = !first.isDirectory() && s2.file.isDirectory();
                    order = onlySecondIsDirectory ? 1 : first.getName().compareToIgnoreCase(s2.file.getName());
                }
                return order;
        }
    }
}
