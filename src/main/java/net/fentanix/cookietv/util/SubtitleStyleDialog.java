/*
 * Shows a subtitle style form and reads the chosen values back as colors, an edge type number, a
 * font scale and a font family name. The constructor inflates the layout, fills three string
 * adapters from name-to-value tables, and wires the seek bar to a scale label and the confirm
 * button to the submit listener. Callers register a listener, and when it fires they query the
 * getters, each of which maps the widget's current state back through its adapter and table.
 * Nothing is saved on submit; the getters read the live widgets.
 */
package net.fentanix.cookietv.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import net.fentanix.cookietv.R;

public class SubtitleStyleDialog extends Dialog {
    private OnDialogSubmitListener dialogSubmitListener;

    public final Spinner spinnerBackgroundColor;
    public final Spinner spinnerForegroundColor;
    public final Spinner spinnerEdgeColor;
    public final Spinner spinnerEdgeType;
    public final Spinner spinnerWindowColor;
    public final Spinner spinnerFontFamily;
    public final TextView textViewScale;
    public final SeekBar seekBarFontScale;

    /**
     * Insertion-ordered, so adapter positions follow the put order below and the fixed
     * setSelection indices pick Cyan, Red, Black and Green.
     */
    private final HashMap<String, Integer> colorsMap;
    /**
     * One adapter instance is shared by all four color spinners; each spinner keeps its own
     * selected position.
     */
    public final ArrayAdapter<String> colorsAdapter;
    /**
     * A plain HashMap, so the edge type spinner lists names in hash iteration order rather than
     * put order; lookups go by name, so the returned numbers stay correct either way.
     */
    private final HashMap<String, Integer> edgeTypesMap;
    public final ArrayAdapter<String> edgeTypesAdapter;

    private final ArrayList<String> fontFamilyList;
    private final ArrayAdapter<String> fontFamilyAdapter;

    /**
     * Called with the dialog itself so the receiver can read the selections through the getters.
     */
    public interface OnDialogSubmitListener {
        void onDialogSubmit(SubtitleStyleDialog dialog);
    }

    public SubtitleStyleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_subtitles_style);

        // Find view in dialog
        spinnerBackgroundColor = (Spinner) findViewById(R.id.spinner_background_colors);
        spinnerForegroundColor = (Spinner) findViewById(R.id.spinner_foreground_colors);
        spinnerEdgeColor = (Spinner) findViewById(R.id.spinner_edge_colors);
        spinnerEdgeType = (Spinner) findViewById(R.id.spinner_edge_type);
        spinnerWindowColor = (Spinner) findViewById(R.id.spinner_window_colors);
        textViewScale = (TextView) findViewById(R.id.textview_font_scale);
        seekBarFontScale = (SeekBar) findViewById(R.id.seek_bar_font_scale);
        spinnerFontFamily = (Spinner) findViewById(R.id.spinner_font_family);

        // Setup adapter for color spinners
        colorsMap = new LinkedHashMap<String, Integer>();

        colorsMap.put("Cyan", Color.CYAN);
        colorsMap.put("Red", Color.RED);
        colorsMap.put("Black", Color.BLACK);
        colorsMap.put("Green", Color.GREEN);
        colorsMap.put("Blue", Color.BLUE);
        colorsMap.put("White", Color.WHITE);
        colorsMap.put("Magenta", Color.MAGENTA);
        colorsMap.put("Yellow", Color.YELLOW);
        colorsMap.put("Transparent", Color.TRANSPARENT);

        colorsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item);
        colorsAdapter.addAll(colorsMap.keySet());


        // Setup adapter for edge type spinners
        edgeTypesMap = new HashMap<String, Integer>();

        edgeTypesMap.put("None", 0);
        edgeTypesMap.put("Outline", 1);
        edgeTypesMap.put("Drop Shadow", 2);
        edgeTypesMap.put("Raised", 3);
        edgeTypesMap.put("Depressed", 4);

        edgeTypesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item);
        edgeTypesAdapter.addAll(edgeTypesMap.keySet());

        // Setup adapter for font family spinner
        fontFamilyList = new ArrayList<String>();

        fontFamilyList.add("sans-serif");
        fontFamilyList.add("serif");
        fontFamilyList.add("monospace");

        // Backed by the list directly, so positions match the add order: position 0 is sans-serif.
        fontFamilyAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, fontFamilyList);

        // Initialize all spinner adapter and set selected
        spinnerBackgroundColor.setAdapter(colorsAdapter);
        spinnerBackgroundColor.setSelection(0);
        spinnerForegroundColor.setAdapter(colorsAdapter);
        spinnerForegroundColor.setSelection(1);
        spinnerEdgeColor.setAdapter(colorsAdapter);
        spinnerEdgeColor.setSelection(2);
        spinnerWindowColor.setAdapter(colorsAdapter);
        spinnerWindowColor.setSelection(3);
        spinnerEdgeType.setAdapter(edgeTypesAdapter);
        // The edge type and font family spinners keep the Spinner default selection, the first
        // adapter item.
        spinnerFontFamily.setAdapter(fontFamilyAdapter);

        // The listener is attached before the progress is set below, so that setProgress call
        // already writes the label.
        seekBarFontScale
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Progress is divided by 25 and shown with two decimals in US format:
                        // progress 25 shows 1.00, 50 shows 2.00, 10 shows 0.40.
                        textViewScale.setText(String.format(Locale.US, "%.2f",
                                progress / 25d));
                    }
                });

        // Sets the default scale of 1.0; when this changes the progress, the listener above writes
        // 1.00 into the label.
        seekBarFontScale.setProgress(25);

        // Setup confirm button
        findViewById(R.id.button_confirm_subtitles_style).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a registered listener the click does nothing; the handler does
                        // not dismiss the dialog.
                        if (dialogSubmitListener != null) {
                            dialogSubmitListener
                                    .onDialogSubmit(SubtitleStyleDialog.this);
                        }
                    }
                });
    }

    /**
     * Setup dialog submit listener
     *
     * @param listener an instance of {@link OnDialogSubmitListener}
     */
    public void setOnDialogSubmitListener(OnDialogSubmitListener listener) {
        // Can be set or replaced at any time before the confirm click; passing null turns off
        // submit handling.
        dialogSubmitListener = listener;
    }

    /**
     * Return current selected background color
     */
    public int getBackgroundColor() {
        return this.getSpinnerColor(spinnerBackgroundColor);
    }

    /**
     * Return current selected foreground color
     */
    public int getForegroundColor() {
        return this.getSpinnerColor(spinnerForegroundColor);
    }

    /**
     * Return current selected edge color
     */
    public int getEdgeColor() {
        return this.getSpinnerColor(spinnerEdgeColor);
    }

    /**
     * Return current selected window color
     */
    public int getWindowColor() {
        return this.getSpinnerColor(spinnerWindowColor);
    }

    /**
     * Return current selected edge type
     */
    public int getEdgeType() {
        // Reads the name at the selected position, then looks up its number in edgeTypesMap; the
        // adapter was filled from the map's keys, so each listed name has an entry.
        String key = edgeTypesAdapter.getItem(spinnerEdgeType
                .getSelectedItemPosition());
        return edgeTypesMap.get(key);
    }

    /**
     * Return current selected font scale
     */
    public float getFontScale() {
        // Uses the same divisor as the label, so progress 40 gives 1.6.
        return seekBarFontScale.getProgress() / 25f;
    }

    /**
     * Return color of a given spinner
     */
    private int getSpinnerColor(Spinner spinner) {
        // Maps position to name through the shared adapter, then name to an ARGB int through
        // colorsMap; position 8 is Transparent and yields 0.
        String key = colorsAdapter.getItem(spinner
                .getSelectedItemPosition());
        return colorsMap.get(key);
    }

    /**
     * Return current selected font family
     */
    public String getFontFamily() {
        // Returns the family name string itself, such as serif, not a typeface.
        return fontFamilyAdapter.getItem(spinnerFontFamily
                .getSelectedItemPosition());
    }
}
