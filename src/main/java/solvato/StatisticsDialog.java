/*
 * Single shared dialog showing the number of files, groups and genres read from FileArchiveDBHSQL.
 * showStatistics creates it on the first call with that call's parent and refreshes all three
 * counts on every call before returning it. The constructor builds the translated headline and
 * labels, a two-column grid of labels and counts, and a close button. ok and cancel only dispose
 * the window, so the same instance is reused the next time.
 */
package solvato;

import com.solvato.widgets.filearchive.FileArchiveDBHSQL;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXPanel;

final public class StatisticsDialog
        extends    BaseDialog
{

    /**
     * Created on first use and never reset, so the parent given by the first call is kept.
     */
    private static StatisticsDialog s_instance;

    /**
     * Synchronized so that concurrent first calls create only one dialog.
     */
    public static synchronized StatisticsDialog showStatistics( Frame parent )
    {
        if ( s_instance == null )
        {
            s_instance = new StatisticsDialog( parent );
        }
        // The counts are re-read on every call because the values set in the constructor go stale
        // as the archive changes.
        s_instance.updateGenreCount();
        s_instance.updateGroupCount();
        s_instance.updateFileCount();
        return s_instance;
    }


    private JPanel mainPanel;
    private TextLabel tracksLabel;
    private TextLabel groupsLabel;
    private TextLabel genresLabel;
    private Messages translator = DefaultTextLookup.getMessages();
    private MultiFireButton closeButton;
    private TextLabel fileCountLabel;
    private TextLabel groupCountLabel;
    private TextLabel genreCountLabel;

    private StatisticsDialog( Frame parent )
    {
        super( parent );

        mainPanel = new JPanel();
        mainPanel.setOpaque( false );

        JEditorPane statsDescription;

        statsDescription = new JEditorPane();
        statsDescription.setEditable( false );
        statsDescription.setOpaque( false );
        statsDescription.setContentType( "text/html" );
        String text =
                translator.translate( "filearchive/dialogs/dialog[@id='statistic']/message[@id='headline']", true );
        statsDescription.setText( ThemeManager.getInstance().wrapInHtml( text ) );

        String title =
                translator.translate( "filearchive/dialogs/dialog[@id='statistic']/title", true );
        setTitle( title );

        tracksLabel = new TextLabel( "" );
        translator.applyText( tracksLabel, "filearchive/dialogs/dialog[@id='statistic']/jlabel[@id='no_tracks']" );

        fileCountLabel = new TextLabel();
        // Each count label is created before its update call, because the update methods leave a
        // null label untouched.
        updateFileCount();

        groupsLabel = new TextLabel( "" );
        translator.applyText( groupsLabel, "filearchive/dialogs/dialog[@id='statistic']/jlabel[@id='no_groups']" );

        groupCountLabel = new TextLabel( "" );
        updateGroupCount();

        genresLabel = new TextLabel( "" );
        translator.applyText( genresLabel, "filearchive/dialogs/dialog[@id='statistic']/jlabel[@id='no_genres']" );

        genreCountLabel = new TextLabel( "" );
        updateGenreCount();

        // Right-aligned captions and left-aligned counts, centred by push gaps, with each caption
        // starting a new row.
        JPanel labelPanel = new JPanel( new FlexMigLayout( "flowx",
                                                           "push[right][left]push",
                                                           "[]" ) );
        labelPanel.setOpaque( false );
        labelPanel.setBorder( BorderUtils.createPanelBorder( labelPanel ) );

        labelPanel.add( tracksLabel, "newline" );
        labelPanel.add( fileCountLabel, "" );
        labelPanel.add( groupsLabel, "newline" );
        labelPanel.add( groupCountLabel, "" );
        labelPanel.add( genresLabel, "newline" );
        labelPanel.add( genreCountLabel, "" );

        // The literal text is replaced by the translated close label below.
        closeButton = new MultiFireButton( "Close" );
        closeButton.setOpaque( false );
        closeButton.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed( final ActionEvent e )
            {
                StatisticsDialog.this.ok();
            }
        });
        translator.applyButtonText( closeButton, "general/jbutton[@id='close']" );

        // Vertical flow in which the last row pushes, keeping the description and counts at the
        // top.
        mainPanel.setLayout( new FlexMigLayout( "flowy,fill",
                                                "[grow,fill]",
                                                "[][][]push" ) );

        mainPanel.add( statsDescription, "" );

        // The count panel is at least 250 pixels wide and sits 20 pixels below the description.
        mainPanel.add( labelPanel, " wmin 250px, grow, gaptop 20" );

        final JXPanel buttonPanel = this.createEmptyButtonPanel();
        buttonPanel.add( closeButton, "" );

        this.showMainPanel( mainPanel, buttonPanel, closeButton );
        // A null reference centres the dialog on the screen.
        setLocationRelativeTo( null );
    }


    private void updateFileCount()
    {
        if ( null != fileCountLabel )
        {
            // Appending the empty string turns the count into the label text.
            fileCountLabel.setText( FileArchiveDBHSQL.getInstance().getNrOfFiles() + "" );
        }
    }


    private void updateGroupCount()
    {
        if ( null != groupCountLabel )
        {
            groupCountLabel.setText( FileArchiveDBHSQL.getInstance().getNrOfGroups( false ) + "" );
        }
    }


    private void updateGenreCount()
    {
        if ( null != genreCountLabel )
        {
            genreCountLabel.setText( FileArchiveDBHSQL.getInstance().getNrOfGenres() + "" );
        }
    }


    @Override
    public void ok()
    {
        // Only disposes the window; s_instance still holds the dialog for later calls.
        dispose();
    }


    @Override
    public void cancel()
    {
        dispose();
    }
}
