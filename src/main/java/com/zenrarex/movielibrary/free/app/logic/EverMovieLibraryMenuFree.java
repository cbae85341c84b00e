/*
 * Extends the base menu for the free build by changing the menu list and the handling of one extra
 * id. getMenuItems takes the base list, puts a purchase entry and a "Social" submenu on top, moves
 * two base entries by id to sit right below them and drops two others. openMenuItem always runs
 * the base handling first and then starts the app's full-version purchase when the purchase id was
 * chosen. Entries are found by id through findAndMoveTo, which looks only at items of type 43 or
 * 44.
 */
package com.zenrarex.movielibrary.free.app.logic;

import com.zenrarex.movielibrary.android.activity._Activity;
import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryMenu;
import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.Menu;
import com.zenrarex.movielibrary.data.MenuItem;

import java.util.List;

public class EverMovieLibraryMenuFree extends EverMovieLibraryMenu {

    private static final String PURCHASE_FULL_VERSION_TEXT = "Purchase full version..";

    public static final int FULL_APP_PURCHASE_ID = 18651;

    private static final String SOCIAL_NETWORK_TEXT = "Social";

    public static final int SOCIAL_NETWORK_ID = 14315;

    public EverMovieLibraryMenuFree(EverMovieLibraryApp app) {
        super(app);
    }

    @Override
    public void openMenuItem(_Activity act, int id) {
        // The base handling runs for every id, including the purchase id, before the purchase flow
        // starts.
        super.openMenuItem(act, id);
        if (id == FULL_APP_PURCHASE_ID) {
            app().logic().purchaseFullVersion(act);
        }
    }

    @Override
    public List<ListItem> getMenuItems(_Activity act) {
        List<ListItem> listItems = super.getMenuItems(act);
        MenuItem fullAppPurchase = new MenuItem(FULL_APP_PURCHASE_ID, PURCHASE_FULL_VERSION_TEXT, Icon.getFireGray(), 1, true);
        // The order of these steps matters: after these two inserts, positions 2 and 3 put entries
        // 200 and 201 directly below the purchase entry and the Social submenu.
        listItems.add(0, new ListItem(fullAppPurchase));
        Menu social = new Menu(SOCIAL_NETWORK_ID, SOCIAL_NETWORK_TEXT, -1, null, true);
        listItems.add(1, new ListItem(social));
        findAndMoveTo(listItems, 200, 2);
        findAndMoveTo(listItems, 201, 3);
        // An id missing from the list is skipped without error, so the list is returned unchanged
        // for it.
        findAndRemove(listItems, 220);
        findAndRemove(listItems, 1091);
        return listItems;
    }

    private void findAndRemove(List<ListItem> listItems, int what) {
        findAndMoveTo(listItems, what, -1);
    }

    // Moves the menu entry with the given id to pos; a pos of -1 only removes it.
    private void findAndMoveTo(List<ListItem> listItems, int what, int pos) {
        ListItem found = null;
        int index = -1;
        // Only the first entry with a matching id is handled; items of any other type are never
        // matched.
        for (int i = 0; i < listItems.size(); i++) {
            ListItem li = listItems.get(i);
            if (li.getItemType() == 43) {
                MenuItem mi = li.getMenuItem();
                if (mi.getId() == what) {
                    found = li;
                    index = i;
                    break;
                }
            } else if (li.getItemType() == 44) {
                Menu m = li.getMenu();
                if (m.getId() == what) {
                    found = li;
                    index = i;
                    break;
                }
            }
        }
        if (index != -1) {
            // The entry is removed before it is re-inserted, so pos counts in the shorter list; a
            // pos larger than that list's size makes add throw IndexOutOfBoundsException.
            listItems.remove(index);
            if (pos != -1) {
                listItems.add(pos, found);
            }
        }
    }
}
