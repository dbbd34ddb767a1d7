package junkclean;

import java.util.ArrayList;
import java.util.List;

/**
 * One junk category: its name (a string resource) and the items the scan put in it. The scan
 * thread adds items while the list screen reads the sizes, hence the synchronized methods.
 */
public class JunkHeadInfo {
    private final int nameRes;
    private final List<Item> items = new ArrayList<Item>();
    private volatile boolean scanFinished;

    public JunkHeadInfo(int nameRes) {
        this.nameRes = nameRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    /** The items; read them only once the scan has finished. */
    public List<Item> getItems() {
        return items;
    }

    public synchronized void addItem(String path, long size) {
        items.add(new Item(path, size));
    }

    public synchronized long getTotalSize() {
        long total = 0;
        for (Item item : items) {
            total += item.size;
        }
        return total;
    }

    public synchronized long getSelectedSize() {
        long total = 0;
        for (Item item : items) {
            if (item.selected) {
                total += item.size;
            }
        }
        return total;
    }

    public synchronized boolean isAllSelected() {
        for (Item item : items) {
            if (!item.selected) {
                return false;
            }
        }
        return true;
    }

    public synchronized void setAllSelected(boolean selected) {
        for (Item item : items) {
            item.selected = selected;
        }
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }

    /** A found file or folder; selected (to be cleaned) at first. */
    public static class Item {
        public final String path;
        public final long size;
        public boolean selected = true;

        Item(String path, long size) {
            this.path = path;
            this.size = size;
        }
    }
}
