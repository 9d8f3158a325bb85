/*
 * A file browser in a dialog with three modes chosen by the type passed in: 1 picks several files,
 * 2 picks a folder and 3 picks a single file, each with its own layout. FilesAdapter lists the
 * current folder and reports navigation and selection through callbacks. PathAdapter shows the
 * path as breadcrumbs, and tapping a crumb sends the adapter back to that folder. The add, search
 * and sort buttons open AddDialog, SearchDialog and SortDialog, whose results act on the adapter.
 * The chosen file, folder or list goes to the listener, then the dialog closes.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovo.utils.filesplitterpro.MainActivity;
import com.garrovo.utils.filesplitterpro.R;
import com.garrovo.utils.filesplitterpro.view.SettingsUtils;

import java.io.File;
import java.util.List;

public class BrowserDialog extends Dialog 
{
	private Context mContext;
	private RecyclerView mPathView;
    private TextView mBreadCrumbs;
    private RecyclerView mRecyclerView;
    private FilesAdapter mAdapter;
    private PathAdapter mPathAdapter;
    private AddDialog mAddDialog;
    private SearchDialog mSearchDialog;
    private SortDialog mSortDialog;
    /**
     * Select-all state shared by the checkbox and its label, so tapping either flips the same
     * value; the clear button resets it.
     */
    private boolean mSelected = false;
    /**
     * 1 means multiple files, 2 a folder and 3 a single file. The value picks the layout and
     * decides which controls are wired.
     */
    private int mType;
    private Button mSelectButton;
    private TextView mSelectedText;
    private TextView mSelectAllText;
    private ImageView mSelectAllCheckBox;
    private ImageView clearBtn;
    private ImageView addBtn;
    private ImageView searchBtn;

    public interface BrowserDialogInterface
    {
        public void onFileSelected(File file);
        public void onFilesSelected(List<File> files);
    }
    private BrowserDialogInterface mListener;
	
	public BrowserDialog(Context context,int type,BrowserDialogInterface listener)
	{
		super(context);
		mContext = context;
		mType = type;
		mListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The layout must be set before any findViewById below, and only types 1, 2 and 3 have
		// one.
		if(mType==2) // folder selection
			setContentView(R.layout.browser_path_dialog);

        if(mType==1) // multiple file selection
            setContentView(R.layout.browser_multi_selection_dialog);

        if(mType==3) // single file selection
            setContentView(R.layout.browser_single_selection_dialog);

        if(mType==2)
        {
            mSelectButton = findViewById(R.id.saveButton);

            mSelectButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    // A null current folder means the storage roots are listed, so there is no
                    // folder to return.
                    if(mAdapter.getCurrentFolder()==null)
                    {
                        Toast.makeText(mContext,"Invalid Folder",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mListener.onFileSelected(mAdapter.getCurrentFolder());
                    dismiss();
                }
            });
        }

        // Only the multi-selection layout has the selection controls, so they are looked up and
        // wired only for type 1.
        if(mType==1)
        {
            mSelectedText = findViewById(R.id.selectedText);
            mSelectAllText = findViewById(R.id.selectedAllText);
            mSelectAllCheckBox = findViewById(R.id.selectAllCheckBox);
            clearBtn = findViewById(R.id.clearBtn);
            mSelectButton = findViewById(R.id.saveButton);

            setSelectControlsListeners();
        }

        // The window takes 95% of both the width and the height, so 1080 by 1920 px gives 1026 by
        // 1824.
        double width = mContext.getResources().getDisplayMetrics().widthPixels*0.95;
        double height = mContext.getResources().getDisplayMetrics().heightPixels*0.95;
        getWindow().setLayout((int)width,(int)height);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        mBreadCrumbs = findViewById(R.id.breadcrumbsTextView);
        mPathView = findViewById(R.id.pathView);
        mRecyclerView = findViewById(R.id.recyclerView);
        RelativeLayout backLayout = findViewById(R.id.backLayout);
        ImageView toTopImage = findViewById(R.id.toTopImage);
        addBtn = findViewById(R.id.addBtn);
        searchBtn = findViewById(R.id.searchBtn);

        // Each adapter is built only when the field is still null; an existing one is kept
        // together with its folder and selection.
        if(mAdapter==null) mAdapter = new FilesAdapter(mContext,mType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));

        if(mPathAdapter==null) mPathAdapter = new PathAdapter(mContext);
        mPathView.setAdapter(mPathAdapter);
        mPathView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL, false));
        mPathView.setItemAnimator(new DefaultItemAnimator());

        // Callbacks are attached only after both adapters exist, because each callback calls into
        // the other adapter.
        setAdapterCallbacks();

        backLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mAdapter!=null) mAdapter.onBackPressed();
			}
		});

		toTopImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				mRecyclerView.smoothScrollToPosition(0);
			}
		});

		addBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				createFolder(mAdapter.getCurrentFolder());
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mSearchDialog!=null && !mSearchDialog.isShowing())
					mSearchDialog.show();
			}
		});

		// A search result is shown by opening the folder that holds it, not the file itself.
		mSearchDialog = new SearchDialog(mContext,new SearchDialog.SearchInterface(){
			@Override
			public void onSearchFiles(File file) 
			{
				mAdapter.goToFile(file.getParentFile());
			}
		});

        ImageView sortBtn = findViewById(R.id.sortBtn);
        sortBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                mSortDialog.show();
            }
        });

        // The sort button's listener reads this field at click time, so it finds the instance even
        // though the field is set after the listener.
        if(mSortDialog==null)
        {
            mSortDialog = new SortDialog(mContext,new SortDialog.SortDialogInterface() {
                @Override
                public void onSettingsChanged(int sortCriteria, int sortOrder)
                {
                    // Reorders the current listing by the chosen criteria and order.
                    mAdapter.sort(sortCriteria,sortOrder);
                }
            });
        }
	}

    private void setSelectControlsListeners()
    {
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The state is flipped first, then the checkbox is redrawn and the new state is
                // applied to the listed items.
                mSelected = !mSelected;
                if(mSelected) mSelectAllCheckBox.setBackgroundResource(R.drawable.ic_checked);
                else mSelectAllCheckBox.setBackgroundResource(R.drawable.ic_unchecked);

                if(mAdapter!=null) mAdapter.selectAll(mSelected);
            }
        });

        mSelectAllText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSelected = !mSelected;
                if(mSelected) mSelectAllCheckBox.setBackgroundResource(R.drawable.ic_checked);
                else mSelectAllCheckBox.setBackgroundResource(R.drawable.ic_unchecked);

                if(mAdapter!=null) mAdapter.selectAll(mSelected);
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both the adapter's selection and the select-all state are reset, so the next tap
                // on select-all selects again.
                mAdapter.clearSelection();
                mSelected = false;
                mSelectAllCheckBox.setBackgroundResource(R.drawable.ic_unchecked);
            }
        });

        mSelectButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // This is the same guard as in folder mode. After it, the adapter's current
                // selection goes to the listener as one list.
                if(mAdapter.getCurrentFolder()==null)
                {
                    Toast.makeText(mContext,"Invalid Folder",Toast.LENGTH_SHORT).show();
                    return;
                }

                mListener.onFilesSelected(mAdapter.getSelectedFiles());
                dismiss();
            }
        });
    }

	private void setAdapterCallbacks()
	{
		mAdapter.setCallback(new FilesAdapter.FileInterface(){
			// Long clicks do nothing in this dialog.
			@Override
            public void onItemLongClick(File file)
            {}

			@Override
			public void onFileSelected(File file)
			{
				// Null stands for the storage roots view. Null and directories only update the
				// breadcrumbs, which are scrolled to the last crumb so the deepest folder stays
				// visible.
				if(file==null || file.isDirectory())
				{
					mPathAdapter.setFile(file);
					mPathView.scrollToPosition(mPathAdapter.getItemCount()-1);
					return;
				}

				// A plain file ends the dialog with that file, as single selection does.
				if(file.isFile())
				{
					mListener.onFileSelected(file);
					dismiss();
				}
			}

			@Override
			public void onFileSelectionChanged(int numberSelected)
			{
				// Only the multi-selection layout provides this text view.
				mSelectedText.setText("Selected: "+numberSelected);
			}
		});

		mPathAdapter.setCallback(new PathAdapter.PathInterface(){
			@Override
			public void onFileSelected(File file) 
			{
				// Tapping a breadcrumb makes the file list jump to that folder.
				mAdapter.goToFile(file);
			}
		});
	}

    /**
     * Creating a folder outside internal storage needs a stored access URI for that storage.
     * Without one, the access request starts and the method returns without showing AddDialog, so
     * the user taps add again after granting access.
     */
    public void createFolder(File cwd)
    {
        if(cwd==null)
        {
            showToast("Please select internal or external storage.");
            return;
        }

        if(!FileUtils.isInternalStorage(cwd.getPath()))
        {
            String storage = FileUtils.getStorageFromPath(cwd.getPath());
            String uriString = SettingsUtils.getURI(mContext,storage);

            if(uriString==null)
            {
                getMainActivity(mContext).requestSdCardPermission(storage);
                return;
            }
        }

        mAddDialog = new AddDialog(mContext,cwd,new AddDialog.AddInterface()
        {
            @Override
            public void onAddFiles(File folder) 
            {
                // Result 3 means failure and 2 a security exception. Any other value counts as
                // success, and the listing is reloaded so the new folder appears.
                int result = FileUtils.createFolder(folder,mContext);

                if(result==3) showToast("Error - Can't create folder.");
                else if(result==2) // security exception
                	showToast("Operation failed - Security Exception. \n Please retry and grant access to SD card.");
                else
                {
                	if (mAdapter!=null) mAdapter.goToFile(mAdapter.getCurrentFolder());
                }
            }
        });
        mAddDialog.show();
    }

    private MainActivity getMainActivity(Context context)
    {
        // The access request needs the activity that handles the picker result; any other context
        // gives null.
        if(context instanceof MainActivity) return (MainActivity) context;
        return null;
    }

    private void showToast(String text)
    {
        Toast.makeText(mContext,text,Toast.LENGTH_LONG).show();
    }
}
