/*
 * Shows a near-full-screen dialog where the user types a name, runs a file search on a background
 * thread, and lists the matches with folders first. The search box's IME search action and the
 * search button both call the inner adapter's search, which shows a blocking progress dialog,
 * queries FileUtils off the main thread and posts the result back through a Handler. Tapping a row
 * passes that File to the caller's SearchInterface and closes the dialog. The handler, progress
 * dialog and adapter are created in onCreate, so search only works after the dialog has been
 * shown.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrovo.utils.filesplitterpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A Dialog that owns the search UI and hands the picked file to a caller-supplied callback.
 */
public class SearchDialog extends Dialog{

    private Context mContext;
    /**
     * Created in onCreate on the thread that shows the dialog, so results posted to it run on the
     * UI thread and may touch the adapter and views.
     */
    private Handler mHandler;
    private RecyclerView mRecyclerView;
    private SearchAdapter mAdapter;
    private SearchInterface mCallback;
    /**
     * Non-cancelable spinner shown for the whole search so the list cannot be used while results
     * are replaced.
     */
    private ProgressDialog mProgress;

    public interface SearchInterface{
        void onSearchFiles(File file);
    }

    public SearchDialog(Context context,SearchInterface callback) {
        super(context);
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.search_dialog);
        // Sizes the window to 95% of the screen width and 90% of its height, e.g. 1080x1920 pixels
        // gives 1026x1728; the cast truncates any fraction.
        int width = (int)(mContext.getResources().getDisplayMetrics().widthPixels*0.95);
        int height = (int)(mContext.getResources().getDisplayMetrics().heightPixels*0.90);
        getWindow().setLayout(width, height);
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mHandler = new Handler();

        Button cancelButton = findViewById(R.id.cancelButton);
        Button searchButton = findViewById(R.id.searchButton);
        final EditText nameText = findViewById(R.id.searchEditText);
        nameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Returning true consumes the keyboard's search action; any other action
                    // returns false so default handling still runs.
                    mAdapter.search(nameText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.search(nameText.getText().toString());
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // The adapter gets a wrapper callback: it forwards the tapped file to the outer callback
        // only when one was given, then always dismisses the dialog.
        mAdapter = new SearchAdapter(mContext, new SearchInterface() {
            @Override
            public void onSearchFiles(File file) {
                if(mCallback != null){
                    mCallback.onSearchFiles(file);
                }
                dismiss();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Built once here and reused by every search; cancelable and outside-touch dismissal are
        // both off, so only the posted result closes it.
        mProgress = new ProgressDialog(mContext);
        mProgress.setMessage("Searching..");
        mProgress.setIndeterminate(true);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

    }

    /**
     * Inner (non-static) adapter, so it can reach the dialog's handler, progress dialog and
     * current focus; it holds the result list shown in the RecyclerView.
     */
    public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder>{

        private Context mContext;
        private List<File> mFiles;
        private LayoutInflater mInflater;
        private LruCache<String, Bitmap> memoryCache;
        private SearchInterface mCallback;

        public SearchAdapter(Context context,SearchInterface callback){
            mContext = context;
            mCallback = callback;
            mInflater = LayoutInflater.from(mContext);
            // Cache size is one eighth of the heap limit in kilobytes, e.g. a 256 MB limit gives
            // 262144 KB and a 32768 KB cache; sizeOf also counts in kilobytes so the units match.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {

                    return value.getByteCount() / 1024;
                }
            };
            mFiles = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = mInflater.inflate(R.layout.search_list_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(SearchAdapter.ViewHolder holder, int position) {
            File file = mFiles.get(position);
            // Rows are recycled, so background and alpha are reset on every bind; hidden files are
            // dimmed to 60% opacity and others restored to full.
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
            if (file.isHidden()) {
                holder.rootView.setAlpha(0.6f);
            } else {
                holder.rootView.setAlpha(1);
            }
            if (file != null) {
                holder.key = file.getAbsolutePath();
                loadImageForFile(holder, file);
                holder.fileName.setText(file.getName());
                // Root-level paths have no parent, so the path text is only set when one exists.
                if (file.getParentFile() != null) {
                    holder.filePath.setText(file.getParentFile().getPath());
                }

                if (file.isDirectory()) {
                    holder.fileItems.setVisibility(View.VISIBLE);
                    holder.infoLayout.setVisibility(View.GONE);
                    // listFiles returns null when the folder cannot be read, which shows the "not
                    // available" text instead of an item count.
                    if (file.listFiles() != null) {
                        holder.fileItems.setText(String.format(mContext.getString(R.string.items), String.valueOf(file.listFiles().length)));
                    } else {
                        holder.fileItems.setText(mContext.getString(R.string.not_available));
                    }
                    // The external storage root is shown by a fixed label instead of its directory
                    // name.
                    if (file.hashCode() == Environment.getExternalStorageDirectory().hashCode()) {
                        holder.fileName.setText(mContext.getString(R.string.external_storage_root));
                    }

                } else {
                    // Plain files show size and modification date in the info row; the item-count
                    // view is filled too but then hidden.
                    holder.fileItems.setText(FileUtils.getSizeForFile(mContext,file));
                    holder.infoLayout.setVisibility(View.VISIBLE);
                    holder.sizeText.setText(FileUtils.getSizeForFile(mContext,file));
                    holder.dateText.setText(FileUtils.getDateForFile(file));
                    holder.fileItems.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public int getItemCount() {
            return mFiles.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            RelativeLayout rootView;
            public ImageView fileTypeImage;
            TextView fileName;
            TextView filePath;
            TextView fileItems;
            TextView sizeText;
            TextView dateText;
            LinearLayout infoLayout;
            public String key;

            ViewHolder(View itemView) {
                super(itemView);

                rootView = itemView.findViewById(R.id.rootView);
                fileTypeImage = itemView.findViewById(R.id.fileTypeImage);
                fileName = itemView.findViewById(R.id.fileNameTextView);
                filePath = itemView.findViewById(R.id.filePathTextView);
                fileItems = itemView.findViewById(R.id.fileItemsTextView);
                dateText = itemView.findViewById(R.id.dateText);
                sizeText = itemView.findViewById(R.id.fileSizeText);
                infoLayout = itemView.findViewById(R.id.fileInfoLayout);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position can be NO_POSITION while the list is being changed, so the click is
                // ignored in that case.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onItemClick(position);
            }
        }

        /**
         * Runs FileUtils.search on a new thread for non-empty text; empty text still clears the
         * list. The result is sorted folders first and swapped into mFiles on the UI thread, where
         * the progress dialog is also dismissed.
         */
        public void search(final String text){
            mProgress.show();
            // Closes the keyboard so the results are not covered while the search runs.
            hideSoftKeyBoard();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<File> result = new ArrayList<>();
                    if (!text.isEmpty()) {
                        result.addAll(FileUtils.search(text));
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is only replaced on the handler thread, so binding never
                            // sees a list changed by the worker thread.
                            mFiles.clear();
                            mFiles.addAll(FileUtils.sortFoldersFirst(result));
                            notifyDataSetChanged();
                            mProgress.dismiss();
                        }
                    });
                }
            }).start();
        }

        public void onItemClick(int position){
            File file = mFiles.get(position);
            mCallback.onSearchFiles(file);
        }

        private void loadImageForFile(ViewHolder holder, File file) {
            if (file.isDirectory()) {
                holder.fileTypeImage.setImageResource(R.drawable.ic_folder_48dp);
            } else {
                // The extension is taken from the file URI and lowercased before the checks, so
                // "clip.MP4" is tested as "mp4"; image is checked before audio and video, and any
                // other or missing extension gets the generic file icon.
                Uri uri = Uri.fromFile(file);
                String url = uri.toString();
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                if(extension != null && !extension.isEmpty()) {
                    if(FileUtils.isImageFile(extension.toLowerCase())){
                        holder.fileTypeImage.setImageResource(R.drawable.ic_image_file);
                    }else if(FileUtils.isAudioFile(extension.toLowerCase())){
                        holder.fileTypeImage.setImageResource(R.drawable.ic_audio_file);
                    }else if(FileUtils.isVideoFile(extension.toLowerCase())){
                        holder.fileTypeImage.setImageResource(R.drawable.ic_video_file);
                    }else{
                        holder.fileTypeImage.setImageResource(R.drawable.ic_file_48dp);
                    }

                }else{
                    holder.fileTypeImage.setImageResource(R.drawable.ic_file_48dp);
                }
            }
        }

        private void hideSoftKeyBoard(){
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText()) {
                // Uses the enclosing dialog's focused view for the window token; without a focused
                // view the keyboard is left as it is.
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }

    }
}
