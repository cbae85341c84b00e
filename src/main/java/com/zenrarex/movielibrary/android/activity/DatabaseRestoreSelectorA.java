/*
 * Lists the .db backups in the backup-restore directory, sorted by name in descending order, and
 * returns the one the user picks to the calling activity. onCreate stops with a toast when
 * external storage is not mounted, otherwise fills listItems through createList, builds the list
 * with FileListAdapter on that same list and calls refresh. A tap puts the file name in the result
 * Intent under SELECTED_RESTORE_FILE with RESULT_OK and finishes; a long press asks to delete the
 * file and, on confirmation, deletes it and reruns createList and refresh.
 */
package com.zenrarex.movielibrary.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarex.movielibrary.android.intents.Intents;
import com.zenrarex.movielibrary.app.logic.EverMovieLibraryLogic;
import com.zenrarex.movielibrary.app.system.resources.Drawable;
import com.zenrarex.movielibrary.app.view.LineView;
import com.zenrarex.movielibrary.app.view._View;
import com.zenrarex.movielibrary.data.ArrayListAdapter;
import com.zenrarex.movielibrary.data.ListItem;
import com.zenrarex.movielibrary.data.RestoreFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseRestoreSelectorA extends _Activity {


    /**
     * Shared with the adapter; createList refills it in place and refresh tells the adapter to
     * redraw.
     */
    private List<ListItem> listItems; 
    private ListView list;
    private FileListAdapter adapter;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        listItems = new ArrayList<ListItem>();
                
        // Returning right after finish stops onCreate before the list and any views are created.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
            Toast.makeText(this, "Your media is not available. Database cannot be restored", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        
        
        // create list
        createList();

        LinearLayout main = new LinearLayout(this);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // list of database backups
        list = _View.createListView(this,main);
        list.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        list.setId(android.R.id.list);

        // adapter
        adapter = new FileListAdapter(this, android.R.layout.simple_list_item_1,listItems);
        list.setAdapter(adapter);

        // add onclick listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // item type 28 is a restore file
                if(listItems.get(position).getItemType() == 28) {
                    
                    RestoreFile rf = listItems.get(position).getRestoreFile();
                    String fileRet = rf.getFile();
                    
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(Intents.SELECTED_RESTORE_FILE, fileRet);
                    setResult(RESULT_OK, resultIntent);    
                    finish();
                }
            }
        }); 

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                if(listItems.get(position).getItemType() == 28) {

                    RestoreFile rf = listItems.get(position).getRestoreFile();
                    final String restoreFile = rf.getFile();
                    // show alert for deletion of a restore file
                    AlertDialog.Builder builder = new AlertDialog.Builder(DatabaseRestoreSelectorA.this);
                    
                    // show confirmation
                    builder.setMessage("Delete restore file '"+restoreFile+"' ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The stored bare name is resolved against the backup directory again;
                            // the list is then rebuilt from disk, so it shows whatever files
                            // remain.
                            File f = new File(EverMovieLibraryLogic.backupRestoreDir(),restoreFile);
                            f.delete();
                            
                            // refresh
                            createList();
                            refresh();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {    
                            dialog.dismiss();
                        }
                    });
                    
                    builder.create().show();
                   
                    // consume the long click so the file is not also selected for restore
                    return true;
                }
                // Long presses on any other item type are consumed too.
                return true;
            } 
        });
        
        // title
        View header = _View.createOutputView(this, "Select file to restore from", -1,false);
        main.addView(header);
        
        main.addView(new LineView(this));
        main.addView(list);
        setContentView(main);

        _View.styleList(this, list); 
        _View.styleMain(this, main);
       
        refresh();
    }


    /**
     * Create list of items
     */
    private void createList() {
        // remove all elements
        listItems.clear();

        // Clears then rebuilds listItems from the directory contents; it does not notify the
        // adapter, so callers follow it with refresh.
        File backupsDir = EverMovieLibraryLogic.backupRestoreDir();
        
        // Only files ending in ".db" are offered. listFiles returns null if the directory does not
        // exist or cannot be read, and the list is then left empty.
        File[] dbBackups = backupsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
               return pathname.getName().endsWith(".db");
            }
        });

        if(dbBackups == null) {
            return;
        }
        // Copied into a List so Collections.sort can order it.
        List<File> dbBackupsList = new ArrayList<File>(dbBackups.length);
        for(File f : dbBackups) {
           dbBackupsList.add(f); 
        }
        
        // sort by file name in descending order
        Collections.sort(dbBackupsList,new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // Negating compareTo reverses the natural order, e.g. a.db, c.db, b.db come out as
                // c.db, b.db, a.db.
                return first.getName().compareTo(second.getName())*-1;
            }
        });

        // The list has the same length as the array, so toArray writes the sorted files back into
        // dbBackups itself.
        dbBackupsList.toArray(dbBackups);

        for(int i=0; i<dbBackups.length; i++) {
            // Each item keeps the bare file name and its size in bytes.
            listItems.add(new ListItem(new RestoreFile(dbBackups[i].getName(),dbBackups[i].length())));
        }
    }

    /**
     * Only notifies the adapter; the data must already have been changed by createList.
     */
    @Override
    public void refresh() {
        ((ArrayListAdapter) list.getAdapter()).notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        // Finishes only when closeKeyboardIfActive reports that no keyboard was closed, so the
        // first back press may just hide the keyboard.
        if(!closeKeyboardIfActive()) {            
            finish();
        }
    }

    /**
     * Adapter for restore file displaying
     */
    class FileListAdapter extends ArrayListAdapter{

        public FileListAdapter(Context context, int textViewResourceId, List<ListItem> data) {
            super(context, textViewResourceId, data);
        } 

        /**
         * Builds a new row per call without reusing convertView; types 28 and 2 are drawn and any
         * other type throws.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem li = getItem(position);
            View messView;
            if(li.getItemType() == 28) {
                RestoreFile rf = li.getRestoreFile();
                // create view
                LinearLayout layout = new LinearLayout(DatabaseRestoreSelectorA.this);
                messView = layout;
                layout.setBackgroundResource(Drawable.getSelector());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(5, 5, 5, 5);

                TextView linkText = new TextView(DatabaseRestoreSelectorA.this);
                // Size is shown in whole kilobytes by integer division, e.g. 1536000 bytes gives
                // 1500 kB and a file under 1024 bytes shows 0 kB.
                linkText.setText(rf.getFile()+" ( "+(rf.getSize()/1024)+" kB)");
                linkText.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                layout.addView(linkText);               
                layout.setPadding(20, 20, 20, 20);
            }
            // item type 2 is an output message
            else if(li.getItemType() == 2) {
                // Message items show their text as an output view.
                messView = _View.createOutputView(DatabaseRestoreSelectorA.this, li.getMessage().getMessage(), -1,false);               
            }
            else {
                throw new RuntimeException("Invalid item type: "+li.getItemType());
            }
            return messView;
        }        
    }    
}
