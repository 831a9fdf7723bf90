/*
 * Builds the form at run time. onCreate walks the report type's attributes, and addField creates a
 * Field and an input row for each, recursing through showSubField for the follow-up of a yes/no
 * answer. Each Field's values array is what gets passed on: dates, ratings, selections and yes/no
 * answers write it when they change, and read fills it from the other inputs when collect runs.
 * Validation, the preview and the draft all start from collect over mTopFields. Results from other
 * screens and the date and time-zone models find their Field by pos, its index in mFields.
 */
package com.app.twoway.activity;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.adapter.CalendarGridAdapter;
import com.app.twoway.adapter.ReportImageGridRecyclerAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reportdata.ReportDataHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.ReportImageModel;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.object.SelectedDateCalendar;
import com.app.twoway.object.SetDraftCalendarCommunicationModel;
import com.app.twoway.object.TimeZoneModel;
import com.app.twoway.util.RatingView;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.widget.AutoCloseTimePickerDialog;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The report or application form: one input per attribute of the report type. Values are kept in
 * the shape ReportsHelper.getJsonObjectArray sends; drafts are stored as reports with
 * offlineReport 1 under negative ids, and the filled form goes on to ReportPreviewActivity.
 */
public class ReportDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Local request codes for the selection screens and the time-zone screen, handled in
     * onActivityResult.
     */
    private static final int REQUEST_SELECTION = 1250;
    private static final int REQUEST_TIME_ZONE = 1251;
    /**
     * Every Field ever built, sub-fields included, indexed by pos; entries are never removed.
     */
    private final ArrayList<Field> mFields = new ArrayList<>();
    /**
     * One Field per attribute of the type, in order; sub-fields are reached only through
     * Field.sub.
     */
    private final ArrayList<Field> mTopFields = new ArrayList<>();
    /**
     * Chosen dates by field position, also handed to each CalendarGridAdapter.
     */
    private final SetDraftCalendarCommunicationModel mCalendarModel = new SetDraftCalendarCommunicationModel();
    /**
     * Time zones of the multiple-picker fields, by field position.
     */
    private final TimeZoneModel mTimeZoneModel = new TimeZoneModel();
    /**
     * The draft's saved values keyed by attribute id; empty for a new form.
     */
    private final HashMap<Integer, JsonModels.ReportData> mDraftData = new HashMap<>();
    private Bundle mBundle;
    /**
     * 0 for a new form; set to the draft's id when one is opened or first saved.
     */
    private int mDraftId;
    private int mReportTypeId;
    private int mHasInfoScreen;
    private CheckBox mAnonymous;
    /**
     * The field whose selection screen is open, so the returned choice knows where to go.
     */
    private Field mPendingField;

    /**
     * One input. pos is its index in mFields; sub is the shown sub-input of a yes/no attribute.
     */
    private static class Field {
        ReportsJsonModel.ReportAttribute attr;
        int pos;
        String[] values;
        LinearLayout input;
        TextView text;
        TextView zone;
        ArrayList<String> images;
        Field sub;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_report_details);
        initToolbar();
        mBundle = getIntent().getBundleExtra("data");
        mReportTypeId = mBundle.getInt(KEY_REPORT_ID);
        mDraftId = mBundle.getInt(KEY_ID);
        mHasInfoScreen = mBundle.getInt(KEY_HAS_INFOSCREEN);
        setTitle(mBundle.getString(KEY_REPORT_NAME));
        UtilityFunctions.setText((TextView) findViewById(R.id.report_description), mBundle.getString(KEY_REPORT_DESC));
        // "anonymous" says whether the type allows it; the choice starts from the draft's value or
        // the type's default, and goes to the preview as an int.
        mAnonymous = findViewById(R.id.check_anonymous);
        mAnonymous.setVisibility(mBundle.getBoolean(KEY_ANONYMOUS) ? View.VISIBLE : View.GONE);
        mAnonymous.setChecked(mDraftId != 0 ? mBundle.getInt(KEY_ANONYMOUS_VALUE) == 1 : mBundle.getBoolean(KEY_ANONYMOUS_DEFAULT));
        if (mDraftId != 0) {
            for (JsonModels.ReportData data : ReportDataHelper.getInstance(this).getReportData(mDraftId)) {
                mDraftData.put(data.id, data);
            }
        }
        LinearLayout container = findViewById(R.id.attribute_container);
        for (ReportsJsonModel.ReportAttribute attr : ReportAttributeHelper.getInstance(this).getAttributeDataFromDatabase(mReportTypeId).getValues()) {
            JsonModels.ReportData draft = mDraftData.get(attr.attr_id);
            // An attribute with no saved draft entry starts from empty values.
            mTopFields.add(addField(attr, container, draft != null ? draft.values : null));
        }
        findViewById(R.id.button_next).setOnClickListener(this);
    }

    private Field addField(final ReportsJsonModel.ReportAttribute attr, ViewGroup parent, String[] values) {
        final Field field = new Field();
        field.attr = attr;
        // pos is taken before the add, so it always equals the Field's index in mFields.
        field.pos = mFields.size();
        mFields.add(field);
        // Selection and CSV types keep two values, the shown text and its id.
        boolean twoValues = attr.ele_type_id == ATTRIBUTE_NEXT_SELECTION || attr.ele_type_id == ATTRIBUTE_SAME_SELECTION
                || attr.ele_type_id == ATTRIBUTE_UPLOAD_CSV;
        // Saved values are used only when long enough for the type: a selection draft of {"A"} has
        // length 1 and becomes {"", ""}, while {""} is kept for a text field.
        field.values = values != null && values.length > (twoValues ? 1 : 0) ? values : twoValues ? new String[]{"", ""} : new String[]{""};
        // Each attribute gets its own row, and required ones are labelled with a trailing
        // asterisk.
        View row = getLayoutInflater().inflate(R.layout.item_report_attribute, parent, false);
        ((TextView) row.findViewById(R.id.attribute_name)).setText(attr.required == 1 ? attr.display_name + " *" : attr.display_name);
        field.input = row.findViewById(R.id.attribute_input);
        // Only the first value fills the input; checkbox lists match all values below.
        final String value = field.values[0];
        switch (attr.ele_type_id) {
            case ATTRIBUTE_TYPE_TEXT:
            case ATTRIBUTE_TYPE_TEXT_AREA:
                EditText editText = new EditText(this);
                editText.setInputType(attr.ele_type_id == ATTRIBUTE_TYPE_TEXT ? InputType.TYPE_CLASS_TEXT
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setText(value);
                field.text = editText;
                field.input.addView(editText);
                break;
            case ATTRIBUTE_CALENDER:
                field.text = addPicker(field, value, getString(R.string.screen_select_date));
                if (!TextUtils.isEmpty(value)) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        // A stored date that does not parse is logged; the picker keeps the raw
                        // text and the calendar opens at today.
                        calendar.setTime(dateFormat().parse(value));
                        keepDate(field, calendar);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case ATTRIBUTE_RATING:
                addRating(field, value);
                break;
            case ATTRIBUTE_NEXT_SELECTION:
            case ATTRIBUTE_SAME_SELECTION:
            case ATTRIBUTE_UPLOAD_CSV:
                field.text = addPicker(field, value, getString(R.string.select));
                break;
            case ATTRIBUTE_MULTICHOICE_CHECKBOX:
                // An option is ticked when its text equals any saved value.
                for (ReportsJsonModel.ReportDefaultValue option : options(attr)) {
                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setText(option.value);
                    for (String checked : field.values) {
                        if (option.value.equals(checked))
                            checkBox.setChecked(true);
                    }
                    field.input.addView(checkBox);
                }
                break;
            case ATTRIBUTE_IMAGE:
                addImages(field);
                break;
            case ATTRIBUTE_RADIO_BUTTON:
                RadioGroup radioGroup = new RadioGroup(this);
                for (ReportsJsonModel.ReportDefaultValue option : options(attr)) {
                    addRadio(radioGroup, option.value, value);
                }
                field.input.addView(radioGroup);
                break;
            case ATTRIBUTE_SINGLE_PICKER:
            case ATTRIBUTE_MULTIPLE_PICKER:
                addTime(field, value);
                break;
            case ATTRIBUTE_CHECKBOX_ELEMENT:
                CheckBox checkBox = new CheckBox(this);
                // Any non-empty saved value, such as the yes text read stores, ticks the box.
                checkBox.setChecked(!TextUtils.isEmpty(value));
                field.input.addView(checkBox);
                break;
            case ATTRIBUTE_YES_NO_CONDITIONAL:
                final LinearLayout subHolder = row.findViewById(R.id.sub_attribute);
                RadioGroup yesNo = new RadioGroup(this);
                // The buttons show the localized yes and no, which showSubField compares against
                // and read stores.
                addRadio(yesNo, getString(R.string.yes), value);
                addRadio(yesNo, getString(R.string.no), value);
                yesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        showSubField(field, subHolder, ((RadioButton) group.findViewById(checkedId)).getText().toString());
                    }
                });
                field.input.addView(yesNo);
                // addRadio checks the saved answer before the listener is attached, so the
                // sub-input has to be shown here directly.
                if (!TextUtils.isEmpty(value))
                    showSubField(field, subHolder, value);
                break;
        }
        // An attribute type not handled above still gets its labelled row, with an empty input.
        parent.addView(row);
        return field;
    }

    private void addRadio(RadioGroup group, String text, String checkedValue) {
        RadioButton radioButton = new RadioButton(this);
        // A generated id gives each button a distinct id, which group.check needs.
        radioButton.setId(View.generateViewId());
        radioButton.setText(text);
        group.addView(radioButton);
        if (text.equals(checkedValue))
            group.check(radioButton.getId());
    }

    /**
     * Shows the sub-attribute of the chosen answer, with the draft's sub values when they belong
     * to it.
     */
    private void showSubField(Field field, LinearLayout subHolder, String answer) {
        // The answer text itself becomes the value, so read has nothing to do for this type.
        field.values = new String[]{answer};
        // The old sub-input's views are removed and its Field unlinked; it stays in mFields, and a
        // new sub-field takes the next position.
        subHolder.removeAllViews();
        field.sub = null;
        // The localized yes text picks typeYes and any other answer typeNo; a missing
        // subAttributes means no sub-input.
        ReportsJsonModel.ReportAttribute subAttr = field.attr.subAttributes == null ? null
                : answer.equals(getString(R.string.yes)) ? field.attr.subAttributes.typeYes : field.attr.subAttributes.typeNo;
        if (subAttr != null) {
            JsonModels.ReportData draft = mDraftData.get(field.attr.attr_id);
            // Draft sub values apply only if saved for this same sub-attribute, so switching to
            // the other answer starts it empty.
            field.sub = addField(subAttr, subHolder, draft != null && draft.sub_attr_id == subAttr.attr_id ? draft.sub_values : null);
        }
    }

    private TextView addPicker(Field field, String value, String hint) {
        TextView textView = new TextView(this);
        textView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.padding_normal), 0, getResources().getDimensionPixelSize(R.dimen.padding_normal));
        textView.setTextColor(getResources().getColor(R.color.black_dark));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_v3, 0);
        textView.setHint(hint);
        textView.setText(value);
        // The tag carries the Field so the shared onClick can tell which picker was tapped; time
        // and image pickers replace this listener.
        textView.setTag(field);
        textView.setOnClickListener(this);
        field.input.addView(textView);
        return textView;
    }

    private void addRating(final Field field, String value) {
        View view = getLayoutInflater().inflate(R.layout.item_report_rating, field.input, false);
        final RatingView ratingView = view.findViewById(R.id.rating_view);
        final View thumb = view.findViewById(R.id.rating_thumb);
        // A max of 0 or less falls back to a range of 10.
        int max = UtilityFunctions.parseInt(field.attr.attr_max_value);
        ratingView.setMaxRange(max > 0 ? max : 10);
        ((TextView) view.findViewById(R.id.rating_min_label)).setText(field.attr.attr_min_label);
        ((TextView) view.findViewById(R.id.rating_max_label)).setText(field.attr.attr_max_label);
        ratingView.setListner(new RatingView.getTouchedState() {
            @Override
            public void touchedState(float x, int action) {
                // The thumb is one rating cell wide and follows the touch at x.
                thumb.getLayoutParams().width = ratingView.getRectWidth();
                thumb.setTranslationX(x);
                thumb.requestLayout();
                // The value is stored only when the finger lifts, not while dragging.
                if (action == MotionEvent.ACTION_UP)
                    field.values = new String[]{String.valueOf(ratingView.getSelectedValue())};
            }
        });
        if (!TextUtils.isEmpty(value)) {
            ratingView.setSelectedValue(UtilityFunctions.parseInt(value));
            // Posted to run after layout, when getRectWidth is known: value 3 with 40 px cells
            // puts the thumb at 80 px.
            ratingView.post(new Runnable() {
                @Override
                public void run() {
                    thumb.getLayoutParams().width = ratingView.getRectWidth();
                    thumb.setTranslationX((ratingView.getSelectedValue() - 1) * ratingView.getRectWidth());
                    thumb.requestLayout();
                }
            });
        }
        field.input.addView(view);
    }

    private void addImages(final Field field) {
        // Empty strings, such as the default {""}, are left out, so a new form starts with no
        // images.
        field.images = new ArrayList<>();
        for (String image : field.values) {
            if (!TextUtils.isEmpty(image))
                field.images.add(image);
        }
        // The model carries pos and attribute id, and removeImage uses that pos to find this
        // Field.
        ReportImageModel model = new ReportImageModel();
        model.setPos(field.pos);
        model.setAttr_id(field.attr.attr_id);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setNestedScrollingEnabled(false);
        // Each cell is a quarter of the screen width, three to a row.
        final ReportImageGridRecyclerAdapter adapter = new ReportImageGridRecyclerAdapter(this, field.images, model,
                getResources().getDisplayMetrics().widthPixels / 4);
        recyclerView.setAdapter(adapter);
        field.input.addView(recyclerView);
        TextView add = addPicker(field, "", getString(R.string.screen_add_photo));
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture listener is set on each tap, so the photo goes to the image field
                // tapped last.
                setOnCapturedListener(new OnCapturedListener() {
                    @Override
                    public void onCaptured(Uri picUri) {
                        // A cancelled capture gives null and adds nothing.
                        if (picUri != null) {
                            field.images.add(picUri.toString());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                showPicDialog(false);
            }
        });
    }

    /**
     * 15 is a time; 16 adds the time zone, which is kept in mTimeZoneModel under the field's
     * position. The value reads like "14:30 (GMT+0:00) UTC".
     */
    private void addTime(final Field field, String value) {
        // Splits at the first space: "14:30 (GMT+0:00) UTC" gives "14:30" and "(GMT+0:00) UTC"; an
        // empty value gives one empty part.
        String[] parts = value.split(" ", 2);
        field.text = addPicker(field, parts[0], getString(R.string.specify_time));
        field.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The dialog opens at the current time, not the shown one, in 24-hour mode; 9 and
                // 5 are written as "09:05".
                new AutoCloseTimePickerDialog(ReportDetailsActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        field.text.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
            }
        });
        if (field.attr.ele_type_id == ATTRIBUTE_MULTIPLE_PICKER) {
            // The zone id is the text after ") ", here "UTC"; with no saved zone the device
            // default is used, and an id Java does not know yields GMT.
            TimeZone zone = parts.length > 1 ? TimeZone.getTimeZone(parts[1].substring(parts[1].indexOf(") ") + 2)) : TimeZone.getDefault();
            // Stored at once, so read adds a zone even if the zone screen is never opened.
            mTimeZoneModel.semtimeZone(field.pos, zone);
            field.zone = addPicker(field, TimeUtils.displayTimeZone(zone), getString(R.string.text_timezone));
            field.zone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onActivityResult reads the position back to find this Field.
                    startActivityForResult(new Intent(ReportDetailsActivity.this, TimeZoneActivity.class).putExtra(POSITION, field.pos), REQUEST_TIME_ZONE);
                }
            });
        }
    }

    private ArrayList<ReportsJsonModel.ReportDefaultValue> options(ReportsJsonModel.ReportAttribute attr) {
        ArrayList<ReportsJsonModel.ReportDefaultValue> options = new ArrayList<>();
        try {
            // default_values_string is a JSON array of objects, each with an id and a value.
            JSONArray array = new JSONArray(attr.default_values_string);
            for (int i = 0; i < array.length(); i++) {
                ReportsJsonModel.ReportDefaultValue option = new ReportsJsonModel.ReportDefaultValue();
                option.id = array.getJSONObject(i).getInt("id");
                option.value = array.getJSONObject(i).getString("value");
                options.add(option);
            }
        } catch (JSONException e) {
            // On malformed JSON, the options read before the error are kept, possibly none.
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Dates use the same pattern and default locale that getJsonObjectArray parses them with.
     */
    private SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("d MMM yyyy");
    }

    private void keepDate(Field field, Calendar calendar) {
        SelectedDateCalendar selected = new SelectedDateCalendar();
        selected.setDate(calendar.get(Calendar.DAY_OF_MONTH));
        // The month is kept as an upper-case English abbreviation whatever the device language.
        selected.setMonth(new SimpleDateFormat("MMM", Locale.ENGLISH).format(calendar.getTime()).toUpperCase(Locale.ENGLISH));
        selected.setYear(calendar.get(Calendar.YEAR));
        selected.setmCalendar(calendar);
        // The position is set before the date, since dates are later looked up by position.
        mCalendarModel.setPos(field.pos);
        mCalendarModel.setmshareSelectedDateCalendar(selected);
    }

    private void showCalendar(final Field field) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_report_calendar);
        SelectedDateCalendar selected = mCalendarModel.getmshareSelectedDateCalendar(field.pos);
        // A clone, so paging months leaves the stored date alone; the dialog opens at the chosen
        // month or the current one.
        final Calendar month = selected != null ? (Calendar) selected.getmCalendar().clone() : Calendar.getInstance();
        final LinearLayout rows = dialog.findViewById(R.id.calendar_rows);
        final TextView title = dialog.findViewById(R.id.calendar_month);
        final AdapterView.OnItemClickListener dayListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each cell's ViewHolder tag holds its day; a null day is ignored.
                Calendar day = ((CalendarGridAdapter.ViewHolder) view.getTag()).day;
                if (day != null) {
                    keepDate(field, day);
                    // The date is kept both in the calendar model and as text in the field's
                    // values.
                    field.values = new String[]{dateFormat().format(day.getTime())};
                    field.text.setText(field.values[0]);
                    dialog.dismiss();
                }
            }
        };
        final Runnable fill = new Runnable() {
            @Override
            public void run() {
                title.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
                // All rows are rebuilt on every month change.
                rows.removeAllViews();
                LinearLayout weekdays = new LinearLayout(ReportDetailsActivity.this);
                // getShortWeekdays is indexed by Calendar.SUNDAY to SATURDAY, 1 to 7, so index 0
                // is skipped.
                String[] names = new DateFormatSymbols().getShortWeekdays();
                for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
                    TextView name = new TextView(ReportDetailsActivity.this);
                    name.setText(names[i]);
                    name.setGravity(Gravity.CENTER);
                    weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                rows.addView(weekdays);
                // Six rows of seven cells; each adapter gets its row number and its own copy of
                // the month.
                for (int row = 0; row < 6; row++) {
                    GridView grid = new GridView(ReportDetailsActivity.this);
                    grid.setNumColumns(7);
                    grid.setAdapter(new CalendarGridAdapter(ReportDetailsActivity.this, (Calendar) month.clone(), row,
                            mCalendarModel.getmshareSelectedDateCalendar(field.pos), mCalendarModel));
                    grid.setOnItemClickListener(dayListener);
                    rows.addView(grid);
                }
            }
        };
        View.OnClickListener monthListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next moves one month forward and previous one back, then the grid is redrawn.
                month.add(Calendar.MONTH, v.getId() == R.id.calendar_next ? 1 : -1);
                fill.run();
            }
        };
        dialog.findViewById(R.id.calendar_previous).setOnClickListener(monthListener);
        dialog.findViewById(R.id.calendar_next).setOnClickListener(monthListener);
        fill.run();
        dialog.show();
    }

    /**
     * Reads the inputs that are not written on change into the field's values.
     */
    private String[] read(Field field) {
        // Types not listed here, namely dates, ratings, selections and yes/no, already wrote their
        // values on change and are returned as they are.
        switch (field.attr.ele_type_id) {
            case ATTRIBUTE_TYPE_TEXT:
            case ATTRIBUTE_TYPE_TEXT_AREA:
                // Text is trimmed, so spaces alone count as empty.
                field.values = new String[]{field.text.getText().toString().trim()};
                break;
            case ATTRIBUTE_SINGLE_PICKER:
            case ATTRIBUTE_MULTIPLE_PICKER:
                String time = field.text.getText().toString();
                TimeZone zone = mTimeZoneModel.gemtimeZone(field.pos);
                // The zone is appended only when a time was picked and a zone is stored, matching
                // what addTime parses; otherwise the time text is kept alone.
                field.values = new String[]{zone == null || time.isEmpty() ? time : time + " " + TimeUtils.displayTimeZone(zone)};
                break;
            case ATTRIBUTE_IMAGE:
                // No images gives an empty array, which isFilled treats as unfilled.
                field.values = field.images.toArray(new String[0]);
                break;
            case ATTRIBUTE_MULTICHOICE_CHECKBOX:
            case ATTRIBUTE_RADIO_BUTTON:
            case ATTRIBUTE_CHECKBOX_ELEMENT:
                ArrayList<String> checked = new ArrayList<>();
                // Radio buttons sit inside the RadioGroup at child 0; checkboxes are direct
                // children of the input.
                ViewGroup group = field.attr.ele_type_id == ATTRIBUTE_RADIO_BUTTON ? (ViewGroup) field.input.getChildAt(0) : field.input;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // A single checkbox adds the localized yes rather than its own text.
                    if (((CompoundButton) group.getChildAt(i)).isChecked())
                        checked.add(field.attr.ele_type_id == ATTRIBUTE_CHECKBOX_ELEMENT ? getString(R.string.yes)
                                : ((TextView) group.getChildAt(i)).getText().toString());
                }
                // Checkbox lists keep an empty array when nothing is ticked; radio groups and the
                // single checkbox fall back to {""}.
                field.values = field.attr.ele_type_id == ATTRIBUTE_MULTICHOICE_CHECKBOX || !checked.isEmpty()
                        ? checked.toArray(new String[0]) : new String[]{""};
                break;
        }
        return field.values;
    }

    private ArrayList<JsonModels.ReportData> collect() {
        ArrayList<JsonModels.ReportData> list = new ArrayList<>();
        // Only top fields are walked; a shown sub-field goes into the same entry as its sub_*
        // values.
        for (Field field : mTopFields) {
            JsonModels.ReportData data = new JsonModels.ReportData();
            data.id = field.attr.attr_id;
            data.display_name = field.attr.display_name;
            data.ele_type_id = String.valueOf(field.attr.ele_type_id);
            // read also refreshes field.values, which isFilled and the back check rely on.
            data.values = read(field);
            if (field.sub != null) {
                data.sub_attr_id = field.sub.attr.attr_id;
                data.sub_display_name = field.sub.attr.display_name;
                data.sub_ele_type_id = String.valueOf(field.sub.attr.ele_type_id);
                data.sub_values = read(field.sub);
            }
            list.add(data);
        }
        return list;
    }

    private boolean isFilled(Field field) {
        // Filled means a non-empty first value; an optional field passes either way but its shown
        // sub-field must pass too, so a required sub-text left empty fails its parent.
        boolean filled = field.values.length > 0 && !TextUtils.isEmpty(field.values[0]);
        return (filled || field.attr.required != 1) && (field.sub == null || isFilled(field.sub));
    }

    public void removeImage(ReportImageModel reportImageModel, ArrayList<String> imageList) {
        // The field's image list is replaced by the caller's, found by the pos saved in the model.
        mFields.get(reportImageModel.getPos()).images = imageList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_next) {
            // Collected first so every field's values are current before validation.
            ArrayList<JsonModels.ReportData> data = collect();
            for (Field field : mTopFields) {
                if (!isFilled(field)) {
                    showInCompleteFormAlertDialog();
                    return;
                }
            }
            // The attribute values go to the ParsedData singleton rather than into the bundle.
            ParsedData.getInstance().saveAttributeData(data);
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_ID, mDraftId);
            bundle.putInt(KEY_REPORT_ID, mReportTypeId);
            bundle.putString(KEY_REPORT_NAME, mBundle.getString(KEY_REPORT_NAME));
            bundle.putInt(KEY_ANONYMOUS, mAnonymous.isChecked() ? 1 : 0);
            bundle.putInt(KEY_HAS_INFOSCREEN, mHasInfoScreen);
            switchActivityForResult(ReportPreviewActivity.class, bundle, ACTIVITY_REPORT_PREVIEW_REQUEST_CODE);
            return;
        }
        // Any other click comes from a picker added by addPicker, whose tag holds its Field.
        Field field = (Field) v.getTag();
        if (field.attr.ele_type_id == ATTRIBUTE_CALENDER) {
            showCalendar(field);
        } else {
            mPendingField = field;
            // Same-selection types open SameSelectionActivity; next-selection and CSV both open
            // NextSelectionActivity.
            Intent intent = new Intent(this, field.attr.ele_type_id == ATTRIBUTE_SAME_SELECTION ? SameSelectionActivity.class : NextSelectionActivity.class);
            intent.putExtra(REPORT, field.attr.display_name);
            intent.putExtra(REPORT_GROUP, field.attr.default_values_string);
            startActivityForResult(intent, REQUEST_SELECTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == ACTIVITY_REPORT_PREVIEW_REQUEST_CODE) {
            // The preview's OK is passed on with its data, and this form closes as well.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_SELECTION && mPendingField != null) {
            // Stored as shown text then id, the two-value shape addField sets up; with no pending
            // field the choice is dropped.
            mPendingField.values = new String[]{data.getStringExtra(REPORT_FEEDBACK), data.getStringExtra(ID)};
            mPendingField.text.setText(mPendingField.values[0]);
        } else if (requestCode == REQUEST_TIME_ZONE) {
            // Falls back to position 0 when the result carries no position.
            Field field = mFields.get(data.getIntExtra(POSITION, 0));
            mTimeZoneModel.semtimeZone(field.pos, TimeZone.getTimeZone(data.getStringExtra("time_zone")));
            field.zone.setText(data.getStringExtra("time_zone_name"));
        }
    }

    /**
     * Leaving a form that holds any value offers to keep it as a draft.
     */
    @Override
    public void onBackPressed() {
        boolean hasValue = false;
        for (JsonModels.ReportData data : collect()) {
            // Only each top field's first value counts, after collect refreshed it; a checkbox
            // list with nothing ticked has no first value.
            hasValue |= data.values.length > 0 && !TextUtils.isEmpty(data.values[0]);
        }
        if (!hasValue) {
            super.onBackPressed();
            return;
        }
        showAlertDialogInReportDetails(getString(R.string.screen_save_draft_title), getString(R.string.screen_save_draft_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button saves the draft; any other closes without saving.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            saveDraft();
                        else
                            finish();
                    }
                }, getString(R.string.screen_save_draft), getString(R.string.screen_discard), true);
    }

    private void saveDraft() {
        if (mDraftId == 0) {
            // A new draft takes the stored counter minus one and saves it back, so ids keep
            // falling: a stored -3 gives -4.
            mDraftId = AppPreference.getInstance(this).getReportDraftID() - 1;
            AppPreference.getInstance(this).setReportDraftID(mDraftId);
        } else {
            // An existing draft is deleted and then inserted again under the same id.
            ReportsHelper.getInstance(this).deleteDraftOrOfflineSubmittedReports(mDraftId);
        }
        JsonModels.UpdatedObject draft = new JsonModels.UpdatedObject();
        draft.id = mDraftId;
        draft.color = DRAFT_COLOR;
        draft.status = getString(R.string.screen_draft);
        draft.report_type = mBundle.getString(KEY_REPORT_NAME);
        draft.report_type_id = mReportTypeId;
        draft.description = mBundle.getString(KEY_REPORT_DESC);
        draft.offlineReport = DRAFT_REPORT;
        // is_anonymous records whether the type allows it; anonymous_value holds the choice.
        draft.is_anonymous = mBundle.getBoolean(KEY_ANONYMOUS) ? 1 : 0;
        draft.anonymous_value = mAnonymous.isChecked() ? 1 : 0;
        draft.has_info_screen = mHasInfoScreen;
        draft.reportData = collect();
        // Seconds since the epoch; received_date is the same number as text.
        draft.created_on = draft.updated_on = System.currentTimeMillis() / 1000;
        draft.received_date = String.valueOf(draft.created_on);
        // Both the in-memory unarchived collection and the database get the draft.
        ReportsHelper.getInstance(this).getmUnarchiveReports().add(draft.id, draft);
        ReportsHelper.getInstance(this).insertReport(draft);
        // KEY_DRAFT tells the caller the form ended as a draft.
        setResult(RESULT_OK, new Intent().putExtra(KEY_DRAFT, true));
        finish();
    }
}
