package com.zenrarex.movielibrary.data;

/**
 * An item together with the number of movies it belongs to. It is deliberately neither an Item
 * nor a RangedItem, so ListItem codes it as COUNTED_ITEM.
 */
public class CountedItem {

    private Item item;
    private int count;

    /**
     * Neither argument is checked, so a null item or a negative count is kept as passed.
     */
    public CountedItem(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }
}
