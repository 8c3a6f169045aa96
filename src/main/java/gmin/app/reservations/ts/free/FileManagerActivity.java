package gmin.app.reservations.ts.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import gmin.app.reservations.ts.free.timeline_rsv.AddClickListener;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DispatchClickListener;
import app.reservations.ui.FileLongClickListener;
import app.reservations.ui.FileManagerClickListener;

import gmin.app.reservations.ts.free.FileNameComparator;

/**
 * Directory browser rooted at /mnt. OK returns the full path of the current directory in the
 * bcp_path extra, and Cancel returns RESULT_CANCELED.
 */
public class FileManagerActivity extends Activity
{
	public final FileManagerActivity activity = FileManagerActivity.this;
	public final static int DEFAULT_CODE = 0;

	//The root path in the devices files
	public final String rootPath = "/mnt";
	public String currentPath    = rootPath;
	public TextView pathLabel;
	
	public LinearLayout rowsContainer = null; //Rows container in the Scroll View from fm_layout
    public final LinearLayout.LayoutParams rowParams       = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public final LinearLayout.LayoutParams indentParams 	= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public final LinearLayout.LayoutParams iconParams      = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public final LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	@Override public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Apply the application theme
		AppDataUtils.applyAppTheme(this);
		//Window parameters
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Set the main UI from the layout file
		setContentView(R.layout.fm_layout);
		//Get the path label instance and the rows container (a linear layout)
		pathLabel     = (TextView)findViewById(R.id.fm_path);
		rowsContainer = (LinearLayout)findViewById(R.id.data_rows);
		
        // The shared layout parameter fields must be set up before the first navigateTo, which is
        // called at the end of onCreate.
        rowParams.setMargins(0, 0, 0, 0);
        rowParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        
        int indent = getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) * 2;
        indentParams.setMargins(indent, 0, 0, 0);
        indentParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        
        indent = getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) * 3;
        iconParams.setMargins(indent, 0, 0, 0);
        iconParams.height  = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconParams.width   = ViewGroup.LayoutParams.WRAP_CONTENT;
        iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        
        indent = getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);
        separatorParams.setMargins(indent, getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                                           getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                                           getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));        

		//Set the click listeners for the OK and Cancel buttons
		findViewById(R.id.ok_btn).setOnClickListener(new FileManagerClickListener(activity, 0));
		findViewById(R.id.cancel_btn).setOnClickListener(new FileManagerClickListener(activity, 1));
		
		// A passed path overrides the root. Anything of two characters or fewer, such as null, ""
		// or "/", falls back to rootPath.
		if(getIntent().hasExtra(getResources().getString(R.string.app_cfg_param_bcp_path)))
			currentPath = getIntent().getStringExtra(getResources().getString(R.string.app_cfg_param_bcp_path));
		//Fall back to the root path when no usable path was passed
		if(currentPath == null || currentPath.length() <= 2) navigateTo(rootPath);
		else navigateTo(currentPath);
	}

	/* Navigate to a new path */
	public final void navigateTo(String path)
	{
		//Set the new path
		currentPath = path;
		// The label shows the path relative to rootPath, e.g. "/mnt/sdcard" becomes "/sdcard" and
		// "/mnt" becomes "/". replace removes every occurrence of rootPath, not just the leading
		// one.
		path = "" + path.replace(rootPath, "");
		if(path.equals("")) path = "/";
		//Init variables
		ArrayList<String> fileNames;
		ArrayList<String> filePaths;
		fileNames = new ArrayList<String>();
		filePaths = new ArrayList<String>();
	    @SuppressWarnings("deprecation")
		int  dispWidth  = getWindowManager().getDefaultDisplay().getWidth();
	    //Get files from the path
		File workDir = new File(currentPath); //Store work directory in a file
		//Show the current path in the Top Layout TextView
		pathLabel.setText(path);
		// The content description keeps the full path. onButtonClick returns it, not the shortened
		// label text.
		pathLabel.setContentDescription(workDir.getPath());
		//Remove old content-rows from the rows container
		rowsContainer.removeAllViews();
		//Display the app's default files folder
		String file_path = ""; File f_path = null;
		// The default folder row is shown everywhere except at rootPath itself, unless rootPath is
		// the external storage directory.
		if(!currentPath.equals(rootPath) || 
		   currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
		{
			LinearLayout udir_layout = new LinearLayout(getApplicationContext()); //Layout that will be added
			TextView     udir_label  = new TextView(getApplicationContext());;
			// The first entry is the app's primary external files folder. A failed mkdirs is
			// ignored, and the row is still listed.
			file_path = getApplicationContext().getExternalFilesDirs(null)[0].getAbsolutePath();
			file_path += File.separator + getString(R.string.app_defaultFilesDirName);
			f_path  = new File(file_path);
			if (f_path.isDirectory() == false) { try{ f_path.mkdirs(); } catch(Exception dex){} }
			udir_layout.setContentDescription(file_path);
			addEntryRow(udir_layout, udir_label, getString(R.string.text_Default), R.drawable.ic_folder);
			udir_label.setTextColor(AppDataUtils.getThemeColor(this, R.attr.textOrangeColor));
			udir_layout.setOnClickListener(new FileManagerClickListener(this, 2));
			//Add a faint line separator after the default folder row
	        TextView separatorLine = new TextView(getApplicationContext()); 
	        separatorLine.setBackgroundColor(0x88AFAFAF);
	        separatorLine.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.form_Hseparator_line));
	        rowsContainer.addView(separatorLine, separatorParams);
			//Check if root path in the external SD card has been passed
			if(!currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath()))
			{
				//Display Parent Directory box
				LinearLayout 	 parent_layout  = new LinearLayout(getApplicationContext()); //Layout that will be added
				TextView     	 parent_label   = new TextView(getApplicationContext());
				// getParent returns null for a filesystem root, leaving the row without a path.
				parent_layout.setContentDescription(workDir.getParent()); //Set the path name in the TextView
				addEntryRow(parent_layout, parent_label, "..", R.drawable.ic_folder);
				parent_layout.setOnClickListener(new FileManagerClickListener(this, 3));				
			}
		}
		//Get a sorted list of files
		if(workDir.exists()) //Check if current working directory exists
		{
			File[] allFiles = workDir.listFiles(); 
			if(allFiles != null) //Check if there are files or directories existent in the file system
			{
				Arrays.sort(allFiles, new FileNameComparator(9));
				for(int i = 0; i < allFiles.length; i++) //Craft listDirs and listFiles
				{
					File currentFile = allFiles[i];
					//Add files or directories
					if(currentFile != null)
					{
						//Set list specific parameters
						if(currentFile.isDirectory() && currentFile.canWrite()) //Found a directory
						{
							LinearLayout folder_layout = new LinearLayout(getApplicationContext());
							TextView     folder_label  = new TextView(getApplicationContext());
							folder_layout.setContentDescription(currentFile.getPath()); //Set the label description
							// The osmdroid folder gets the map label appended, with its colons
							// removed.
							if(currentFile.getName() != null && currentFile.getName().equals("osmdroid"))
							addEntryRow(folder_layout, folder_label, currentFile.getName() + " ( " + 
							                                         getString(R.string.text_theMapC).replace(":", "") + " )", R.drawable.ic_folder);
							else addEntryRow(folder_layout, folder_label, currentFile.getName(), R.drawable.ic_folder);
							folder_layout.setOnClickListener(new FileManagerClickListener(this, 4));
							//Set folder long click listener for longClickDialog
							folder_layout.setOnLongClickListener(new FileLongClickListener(this, currentFile, 0));
						}
						else if(currentFile.canWrite())
						{
							//In mode 2 only files with the requested suffix are listed
							if(getIntent().hasExtra("md") &&
							   getIntent().hasExtra("sf") &&
							   getIntent().getIntExtra("md", -1) == 2 &&
							   currentFile.getName().endsWith(getIntent().getStringExtra("sf")) == false) continue;
							//Data file AND user can write on it
							LinearLayout file_layout = new LinearLayout(getApplicationContext());
							TextView     file_label  = new TextView(getApplicationContext());
							file_layout.setContentDescription(currentFile.getPath());
							addEntryRow(file_layout, file_label, currentFile.getName(), R.drawable.ic_file);
							file_layout.setOnLongClickListener(new FileLongClickListener(this, currentFile, 1));
							// Default click behaviour. In mode 2 it is replaced just below,
							// because a second setOnClickListener overrides the first.
							file_layout.setOnClickListener(new AddClickListener(3));
							if(getIntent().hasExtra("md") &&
							   getIntent().hasExtra("sf") &&
							   getIntent().getIntExtra("md", -1) == 2 &&
							   currentFile.getName().endsWith(getIntent().getStringExtra("sf")) == true)
							file_layout.setOnClickListener(new DispatchClickListener(3, activity, currentFile));
						}
					}
				}
			}
		}
	}

	/** Event handler for the OK and Cancel buttons */
	public final void onButtonClick(View view)
	{
		Intent result = new Intent();
		if(view.getId() == R.id.ok_btn)
		{ //User validated his choice in the dialog
			// The returned path is the full current directory kept in the label's content
			// description.
			result.putExtra(getResources().getString(R.string.app_cfg_param_bcp_path), this.pathLabel.getContentDescription().toString());
			setResult(RESULT_OK, result);
			finish();
		}
		else
		{ //User is not satisfied with the provided path
			setResult(RESULT_CANCELED, result);
			finish();
		}
	}

	/* Add a row with an icon and a label to the rows container */
	public final void addEntryRow(final LinearLayout entry_layout, TextView entry_label, String entry_text, final int i_icon)
	{
		ImageView icView = new ImageView(getApplicationContext());
		icView.setImageResource(i_icon); icView.setPadding(0, 0, 0, 0);
		entry_layout.setBackgroundResource(R.drawable.td_row_selector);
		entry_label.setPadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) * 2, 
							   getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
							   getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
							   getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));
		entry_label.setTextAppearance(R.style.fc_fileName_style);		
		entry_label.setTextColor(AppDataUtils.getThemeColor(this, R.attr.textWhiteColor));
        entry_label.setMinWidth(getWindowManager().getDefaultDisplay().getWidth());		
		entry_label.setText(entry_text);		
		entry_layout.addView(icView, iconParams);
		entry_layout.addView(entry_label, iconParams);
        rowsContainer.addView(entry_layout, rowParams);
	}
	
	/* Method performed after the screen orientation changes */
	@Override public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Rebuilds the rows so the display-width based label widths follow the new orientation.
		// The current path is kept.
		navigateTo(currentPath);
	}
}
