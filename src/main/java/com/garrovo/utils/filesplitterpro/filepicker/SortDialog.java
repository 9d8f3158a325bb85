/*
 * Lets the user choose a sort key (name, date or size) and an order (ascending or descending) from
 * two radio groups. Each group's listener stores the choice in a field as one of the public int
 * constants, starting from name and ascending. Pressing the sort button passes the current pair to
 * the caller's callback and closes the dialog, so nothing is reported until then.
 */
package com.garrovo.utils.filesplitterpro.filepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.garrovo.utils.filesplitterpro.R;

public class SortDialog extends Dialog {

    /**
     * Sort keys handed to onSettingsChanged as its first argument.
     */
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_DATE = 2;
    public static final int SORT_BY_SIZE = 3;

    /**
     * Order values handed to onSettingsChanged as its second argument.
     */
    public static final int ORDER_ASCENDING = 1;
    public static final int ORDER_DESCENDING = 2;

    /**
     * Defaults used when the user presses sort without touching a radio group.
     */
    private int sortType = SORT_BY_NAME;
    private int orderType = ORDER_ASCENDING;

    private Context mContext;
    private SortDialogInterface mCallback;

    private RadioGroup mSortGroup;
    private RadioGroup mOrderGroup;

    public interface SortDialogInterface{
        void onSettingsChanged(int sortBy,int order);
    }

    public SortDialog(Context context,SortDialogInterface callback) {
        super(context);
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.sort_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mSortGroup = findViewById(R.id.sortByGroup);
        mOrderGroup = findViewById(R.id.orderGroup);

        Button sortButton = findViewById(R.id.sortButton);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports whatever the listeners last stored, then dismisses the dialog.
                mCallback.onSettingsChanged(sortType,orderType);
                dismiss();
            }
        });

        mSortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to a sort constant; an unlisted id leaves the
                // previous value in place.
                switch (checkedId){
                    case R.id.nameRadioBtn:
                        sortType = SORT_BY_NAME;
                        break;
                    case R.id.dateRadioBtn:
                        sortType = SORT_BY_DATE;
                        break;
                    case R.id.sizeRadioBtn:
                        sortType = SORT_BY_SIZE;
                        break;
                }
            }
        });

        mOrderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio button to an order constant; any other id keeps the
                // current order.
                switch (checkedId){
                    case R.id.ascRadioBtn:
                        orderType = ORDER_ASCENDING;
                        break;
                    case R.id.descRadioBtn:
                        orderType = ORDER_DESCENDING;
                        break;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
