/*
 * Drives the document module end to end through the app's screens. It logs in, opens the document
 * groups, and then opens, keeps offline, removes, searches and annotates the Operations manual
 * through the list, the PDF viewer and the search screen. It checks each step against the local
 * DocumentHelper store and the files on disk. Most tests start from openDocuments or openManuals,
 * which store the main activity and the document fragment in shared fields. The downloads the
 * viewer waits on are completed with hostDownloadsAll or hostDownloads before the next screen is
 * taken.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.DocumentListActivity;
import com.app.twoway.activity.DocumentSearchActivity;
import com.app.twoway.activity.ListDocumentActivity;
import com.app.twoway.adapter.DocumentListingAdapter;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.pdf.view.DocumentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.DecimalFormatSymbols;

/** Documents, search inside them, and the attachments of newsletters, events and journals. */
@RunWith(RobolectricTestRunner.class)
public class ContentDocumentsTest extends ContentTest {

    /**
     * A mebibyte is 1,048,576 bytes. Because the field is a long, 30 * MB is 31,457,280 and the
     * product is computed in long arithmetic, so the sizes passed to hostDownloads cannot overflow
     * here.
     */
    private static final long MB = 1024 * 1024;
    /**
     * The id of the Operations manual in the store. It also prefixes its saved file name,
     * 201_ops_manual.pdf.
     */
    private static final int OPS_MANUAL = 201;

    /**
     * Set by openDocuments and by the attachment test so the filter menu can be clicked on the
     * hosting activity.
     */
    private Activity main;
    private Fragment documents;

    private static DocumentHelper helper() {
        return DocumentHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Logs in, opens the document module, and returns the group list once it holds exactly its two
     * groups, Agreements and Manuals.
     */
    private RecyclerView openDocuments() {
        main = login("bjorn", "flight123");
        documents = openModule(main, "document");
        RecyclerView groups = documents.getView().findViewById(R.id.recycler_view_list);
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        return groups;
    }

    /** The Manuals group's screen (groups come by name: Agreements, Manuals). */
    private ListDocumentActivity openManuals() {
        // Row 1 is Manuals because the groups are ordered by name.
        rowAt(openDocuments(), 1).performClick();
        ListDocumentActivity manuals = next();
        RecyclerView list = manuals.findViewById(R.id.document_list);
        // Waits for the group's documents to load, so callers can read row 0 at once.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return manuals;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.document_list);
    }

    /**
     * Reads the adapter's model object rather than the row view, so download progress and state
     * can be checked without rebinding.
     */
    private static DocumentJsonModel.Document document(RecyclerView list, int position) {
        return (DocumentJsonModel.Document) ((DocumentListingAdapter) list.getAdapter()).getItem(position);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) rowAt(list, position).findViewById(R.id.file_name)).getText().toString();
    }

    /**
     * Builds the expected "page X of Y" label from the same string resource the viewer uses, so
     * the checks hold in any locale.
     */
    private static String page(Activity pdf, int page, int of) {
        return pdf.getString(R.string.pdf_page_of, page, of);
    }

    @Test
    public void documentOfAGroupOpensInTheViewerAndIsKeptOffline() throws Exception {
        ListDocumentActivity manuals = openManuals();
        assertEquals(1, list(manuals).getAdapter().getItemCount());
        assertEquals("Operations manual", name(list(manuals), 0));
        // doc_detail opens the viewer. The file must finish downloading before next() can return
        // the viewer.
        rowAt(list(manuals), 0).findViewById(R.id.doc_detail).performClick();
        hostDownloadsAll();
        Activity pdf = next();
        assertEquals(DocumentActivity.class, pdf.getClass());
        assertEquals(page(pdf, 1, 2), text(pdf, R.id.pdf_page_number));
        pdf.findViewById(R.id.pdf_action_offline).performClick();
        // Closing the viewer and handling its result lets the list screen add the footer row that
        // is read below.
        pdf.onBackPressed();
        result(pdf);
        assertTrue(helper().getDownloadStatus(OPS_MANUAL));
        // The footer follows the single document, so it is row 1.
        String footer = ((TextView) rowAt(list(manuals), 1).findViewById(R.id.text_view)).getText().toString();
        // The separator comes from the default locale, so the expected size reads "1.1 KB" or "1,1
        // KB" as the app would format it.
        String size = "1" + DecimalFormatSymbols.getInstance().getDecimalSeparator() + "1 KB";
        assertEquals(manuals.getString(R.string.files_downloaded, "1 " + manuals.getString(R.string.file), size), footer);
    }

    @Test
    public void keepingOfflineShowsProgressOfALargeFileAndRemovingDeletesIt() throws Exception {
        ListDocumentActivity manuals = openManuals();
        // While the file is not kept, the row's menu offers one option, "make available offline".
        rowAt(list(manuals), 0).findViewById(R.id.file_download_menu).performClick();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals(manuals.getString(R.string.make_available_offline), ((TextView) offline.findViewById(R.id.dialog_option)).getText().toString());
        offline.findViewById(R.id.dialog_option).performClick();
        runDownloadService();
        // 30 MB of a 40 MB file: the percentage must not overflow past about 21 MB; the row shows it plus one.
        hostDownloads(30 * MB, 40 * MB);
        // 30 MB of 40 MB is 75 percent, so the model's progress must reach 76.
        waitFor(() -> document(list(manuals), 0).downloadProgress == 76);
        hostDownloads(40 * MB, 40 * MB);
        // The store marks the document downloaded only after the host reports the full 40 MB.
        waitFor(() -> helper().getDownloadStatus(OPS_MANUAL));
        assertTrue(document(list(manuals), 0).isDownloaded);

        // Once the file is kept, the same menu offers "remove from device" instead.
        rowAt(list(manuals), 0).findViewById(R.id.file_download_menu).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals(manuals.getString(R.string.remove_from_device), ((TextView) remove.findViewById(R.id.dialog_option)).getText().toString());
        remove.findViewById(R.id.dialog_option).performClick();
        // Removing clears the stored status and deletes the saved PDF, but the document stays
        // listed.
        assertFalse(helper().getDownloadStatus(OPS_MANUAL));
        assertFalse(new File(manuals.getExternalFilesDir(null), "twoway/saved_documents/201_ops_manual.pdf").exists());
        assertEquals(1, list(manuals).getAdapter().getItemCount());
    }

    @Test
    public void viewerTurnsPagesKeepsNotesAndReportsAMissingFile() throws Exception {
        ListDocumentActivity manuals = openManuals();
        rowAt(list(manuals), 0).findViewById(R.id.doc_detail).performClick();
        hostDownloadsAll();
        Activity pdf = next();
        pdf.findViewById(R.id.pdf_next_page).performClick();
        assertEquals(page(pdf, 2, 2), text(pdf, R.id.pdf_page_number));
        // A second "next" on the last page leaves the label at 2 of 2.
        pdf.findViewById(R.id.pdf_next_page).performClick();
        assertEquals(page(pdf, 2, 2), text(pdf, R.id.pdf_page_number));
        pdf.findViewById(R.id.pdf_action_pages).performClick();
        RecyclerView grid = pdf.findViewById(R.id.pdf_page_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping the first thumbnail in the page grid jumps back to page 1.
        rowAt(grid, 0).performClick();
        assertEquals(page(pdf, 1, 2), text(pdf, R.id.pdf_page_number));

        pdf.findViewById(R.id.pdf_action_notes).performClick();
        ((EditText) pdf.findViewById(R.id.pdf_notes_text)).setText("Check the rest rules");
        // Saving writes the note to the store under the document's id and hides the notes panel.
        pdf.findViewById(R.id.pdf_notes_save).performClick();
        assertEquals("Check the rest rules", helper().getDocumentNotes(OPS_MANUAL));
        assertEquals(View.GONE, pdf.findViewById(R.id.pdf_notes_layout).getVisibility());
        pdf.onBackPressed();
        result(pdf);

        // Viewed but not kept: with the copy gone and no network, the viewer reports the file missing.
        new File(pdf.getIntent().getStringExtra("document_path")).delete();
        online(false);
        rowAt(list(manuals), 0).findViewById(R.id.doc_detail).performClick();
        Activity missing = next();
        // The viewer finishes at once, shows the file_not_found toast, and reports fileNotFound in
        // its result intent.
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(missing).getResultIntent().getBooleanExtra("fileNotFound", false));
    }

    @Test
    public void flatListSortsByNameAndByDate() {
        // Both documents come in the same order by name and by date; renaming the newer one sets the orders apart.
        openDocuments();
        // Document 203 is the agreement, first listed as "Collective agreement", which sorts
        // before "Operations manual" by name and is also newer. Renaming it "Wage agreement" moves
        // it after the manual by name but keeps it first by date.
        DocumentJsonModel.Document agreement = helper().getDocument(203);
        agreement.name = "Wage agreement";
        helper().updateDocumentDetail(agreement);
        // The toolbar item switches to the flat list with its search header. By default that list
        // puts the newer document first.
        documents.getView().findViewById(R.id.textview_toolbar_item1).performClick();
        RecyclerView list = documents.getView().findViewById(R.id.recycler_view_list);
        assertEquals(View.VISIBLE, documents.getView().findViewById(R.id.layout_search_view_header).getVisibility());
        assertEquals("Wage agreement", name(list, 0));

        shadowOf(main).clickMenuItem(R.id.action_filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_name).performClick();
        // Sorting by name: "O" sorts before "W".
        assertEquals("Operations manual", name(list, 0));
        shadowOf(main).clickMenuItem(R.id.action_filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_date).performClick();
        assertEquals("Wage agreement", name(list, 0));
    }

    @Test
    public void searchHitOpensThePdfAtTheHitPage() throws Exception {
        openDocuments();
        documents.getView().findViewById(R.id.textview_toolbar_item1).performClick();
        documents.getView().findViewById(R.id.layout_search_view_header).findViewById(R.id.edit_text_search).performClick();
        Activity search = next();
        assertEquals(DocumentSearchActivity.class, search.getClass());
        EditText field = search.findViewById(R.id.edit_text_search);
        RecyclerView hits = search.findViewById(R.id.searched_document_list);

        // "tw" is rejected as too short before the network is checked.
        field.setText("tw");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.too_short_text), ShadowToast.getTextOfLatestToast());
        online(false);
        // With the network off, a text of valid length yields the internet error toast instead.
        field.setText("twelve");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.document_internet_error), ShadowToast.getTextOfLatestToast());
        online(true);
        // The field still holds "twelve", so searching again online returns one hit per document.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> hits.getAdapter().getItemCount() == 2);

        for (int i = 0; i < 2; i++) {
            View hit = rowAt(hits, i);
            if ("Operations manual".equals(((TextView) hit.findViewById(R.id.file_name)).getText().toString())) {
                // The hit's description names the page the text was found on, here page 2.
                assertTrue(((TextView) hit.findViewById(R.id.file_decription)).getText().toString().startsWith(search.getString(R.string.page) + " 2:"));
                hit.performClick();
            }
        }
        hostDownloadsAll();
        Activity pdf = next();
        assertEquals(DocumentActivity.class, pdf.getClass());
        // The viewer opens at the hit's page, which can happen after the screen appears, so the
        // test waits for it. The search text is carried into the viewer's search field.
        waitFor(() -> text(pdf, R.id.pdf_page_number).equals(page(pdf, 2, 2)));
        assertEquals("twelve", ((EditText) pdf.findViewById(R.id.pdf_search_text)).getText().toString());
    }

    @Test
    public void oneAttachmentOpensDirectlyAndSeveralOpenTheirList() throws Exception {
        main = login("bjorn", "flight123");
        ListView news = openModule(main, "newsletter").getView().findViewById(R.id.list);
        // The newsletter with one attachment shows that file's name and opens the viewer directly.
        // The viewer's title is the name without ".pdf".
        waitFor(() -> row(news, "New collective agreement signed") >= 0);
        tap(news, "New collective agreement signed");
        Activity newsletter = next();
        assertEquals("Collective agreement.pdf", text(newsletter, R.id.textview_attachment));
        newsletter.findViewById(R.id.textview_attachment).performClick();
        hostDownloadsAll();
        Activity pdf = next();
        assertEquals(DocumentActivity.class, pdf.getClass());
        assertEquals("Collective agreement", pdf.getIntent().getStringExtra("title"));
        pdf.onBackPressed();
        result(pdf);
        newsletter.onBackPressed();
        result(newsletter);

        ListView events = openModule(main, "event").getView().findViewById(R.id.list);
        waitFor(() -> row(events, "Members meeting") >= 0);
        tap(events, "Members meeting");
        Activity event = next();
        // An event with two attachments shows their count instead, and opens a list of them sorted
        // by name.
        assertEquals(event.getString(R.string.attachment, "2"), text(event, R.id.textview_attachment));
        event.findViewById(R.id.textview_attachment).performClick();
        Activity attachments = next();
        assertEquals(DocumentListActivity.class, attachments.getClass());
        waitFor(() -> list(attachments).getAdapter().getItemCount() == 2);
        assertEquals("Collective agreement", name(list(attachments), 0));
        assertEquals("Operations manual", name(list(attachments), 1));
    }
}
