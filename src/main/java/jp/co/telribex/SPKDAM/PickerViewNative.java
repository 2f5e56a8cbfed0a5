/*
 * Shows a single-choice list dialog and keeps the pick for later polling. create makes the adapter
 * once, addItem appends strings to it, and showPickerView builds the dialog on its first call,
 * resets the selection state and shows it. An item tap records its index, sets isSelected and
 * dismisses the dialog. The dialog cannot be cancelled, so it closes only through an item tap.
 */
package jp.co.telribex.SPKDAM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

public class PickerViewNative{

    protected AlertDialog alertDialog = null;
    protected ArrayAdapter<String> adapter = null;

    /**
     * -1 until a picker is shown, then the index passed in or the one tapped.
     */
    protected int selectedIndex = -1;
    protected boolean isSelected = false;

    public void create( Activity activity ){
        // A second create keeps the existing adapter and its items.
        if( this.adapter == null ){
            this.adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice);
        }
    }

    public boolean isSelected(){
        return this.isSelected;
    }

    public int getSelectedIndex(){
        return this.selectedIndex;
    }

    public void addItem( String item ){
        if( this.adapter == null ){
            // Items added before create are dropped.
            return;
        }
        this.adapter.add( item );
    }

    public void showPickerView( int currentIndex, String title, Activity activity ){

        if( this.adapter == null ){
            return;
        }

        // Built only once; on later calls the title and initial index are not reapplied to the
        // dialog, and only the selection state below is reset.
        if( this.alertDialog == null ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setCancelable(false);
            builder.setSingleChoiceItems(this.adapter, currentIndex, onDialogClickListener);
            this.alertDialog = builder.create();
        }

        // 現在の選択情報初期化
        this.selectedIndex = currentIndex;
        // For example, showing with index 2 gives selectedIndex 2 and isSelected false; tapping
        // item 0 then gives 0 and true.
        this.isSelected = false;

        this.alertDialog.show();
    }

    private DialogInterface.OnClickListener onDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int selectedIndex) {
            // 選択結果を保持してダイアログを閉じる
            PickerViewNative.this.selectedIndex = selectedIndex;
            PickerViewNative.this.isSelected = true;

            // alertDialog is always set by the time a tap can arrive, because the listener fires
            // only on a dialog that showPickerView has built.
            alertDialog.dismiss();
        }
    };
}
