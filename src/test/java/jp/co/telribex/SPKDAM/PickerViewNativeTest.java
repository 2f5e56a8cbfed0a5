/*
 * Checks that the picker drops items added before create, lists the ones added after it, and on a
 * tap records the choice and closes the dialog.
 */
package jp.co.telribex.SPKDAM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerViewNativeTest {

    @Test
    public void tappedChoiceIsSelected(){
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PickerViewNative picker = new PickerViewNative();
        // Added before create, so it never appears; the count of 3 below proves it.
        picker.addItem( "dropped" );
        picker.create( activity );
        picker.addItem( "Easy" );
        picker.addItem( "Normal" );
        picker.addItem( "Hard" );
        picker.showPickerView( 0, "Level", activity );
        // Showing the dialog alone selects nothing until an item is tapped.
        assertFalse( picker.isSelected() );

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals( 3, dialog.getListView().getAdapter().getCount() );
        shadowOf( dialog ).clickOnItem( 2 );

        assertTrue( picker.isSelected() );
        // Index 2 is "Hard", counted only from the items added after create.
        assertEquals( 2, picker.getSelectedIndex() );
        assertFalse( dialog.isShowing() );
    }
}
