/*
 * Shows a colour picker in a dialog fragment and reports the chosen colour back to the host
 * activity. newInstance stores the starting colour in the arguments bundle, and onCreate reads it
 * back into mNum. onCreateView seeds the picker with that colour and links the SV and opacity bars
 * to it. Only the confirm button's click handler sends a colour out: it calls the activity through
 * UserNameListener and then closes the dialog.
 */
package com.torlato.airborne;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class MyDialogFragment extends DialogFragment implements View.OnClickListener,ColorPicker.OnColorChangedListener{

    int mNum;
    private EditText mEditText;
    private TextView textDialog;
    private OpacityBar opacityBarDialog;
    private SVBar svBarDialog;
    private ColorPicker pickerDialog;
    private int colorToThisDialogRecieved;
    private int colorToThisDialog;
    private Button button;
    private Button buttonColorPickerDialog;
    /**
     * Use this instead of the constructor: the colour travels in the arguments bundle under "num",
     * which the framework keeps when it recreates the fragment, and onCreate relies on it.
     */
    static MyDialogFragment newInstance(int num) {
        MyDialogFragment f = new MyDialogFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null unless newInstance or another setArguments call ran first,
        // so a fragment created any other way fails here.
        mNum = getArguments().getInt("num");
        Log.d("PlusOneDummyView", "Receiving mNum in onCreate of MyDialogFragment: " + mNum);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mview = inflater.inflate(R.layout.fragment_username, container);
        Log.d("PlusOneDummyView", "onCreateView mview:" + mview);
        pickerDialog = mview.findViewById(R.id.picker_dialog);
        // mNum is a packed ARGB colour int, for example 0xFFFF0000 for opaque red, and becomes the
        // picker's starting colour.
        pickerDialog.setColor(mNum) ;
        Log.d("PlusOneDummyView", "mNum: " + mNum);

        svBarDialog = mview.findViewById(R.id.svbar_dialog);
        opacityBarDialog = mview.findViewById(R.id.opacitybar_dialog);
        textDialog = mview.findViewById(R.id.textView1_dialog);
        buttonColorPickerDialog = mview.findViewById(R.id.button_color_picker_dialog);

        pickerDialog.addSVBar(svBarDialog);
        pickerDialog.addOpacityBar(opacityBarDialog);
        pickerDialog.setOnColorChangedListener(this);

        buttonColorPickerDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("PlusOneDummyView", "onClick Clicked");
                textDialog.setTextColor(pickerDialog.getColor());
                pickerDialog.setOldCenterColor(pickerDialog.getColor());
                int newColorPicked = pickerDialog.getColor();
                Log.d("PlusOneDummyView", "newColorPicked: "+Integer.toString(newColorPicked));
                // The host activity must implement UserNameListener; otherwise this cast throws
                // ClassCastException when the button is pressed.
                UserNameListener activity = (UserNameListener)getActivity();
                activity.onFinishUserDialog(newColorPicked);
                Log.d("PlusOneDummyView", "buttonColorPicker clicked and sending to activity: " + newColorPicked);
                // Dismissal comes after the callback, so the activity has the colour before the
                // dialog closes.
                MyDialogFragment.this.dismiss();
            }
        });
        return mview;
    }
    /**
     * Callback that activities hosting this dialog implement; it receives the final colour as an
     * ARGB int.
     */
    public interface UserNameListener {
        void onFinishUserDialog(int colorPicked);
    }
    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onClick(View v) {

    }
}
