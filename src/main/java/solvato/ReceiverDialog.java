/*
 * Shows music files that a phone sends through the ShareBox server and routes each finished file
 * to the list chosen in the combo box. onEvent handles the server's events in sequence: an upload
 * request is answered, an accepted status adds a DownloadEntry keyed by file id, and started,
 * progress and finished events update that entry and repaint its row. Choosing a target list
 * starts a ReceiverThread, which starts or stops the server while a glass pane covers the dialog.
 * The choice is saved to preferences when the window closes. There is a single shared instance of
 * the dialog.
 */
package solvato;

import com.explodingpixels.macwidgets.BottomBar;
import com.explodingpixels.macwidgets.BottomBarSize;
import com.explodingpixels.macwidgets.plaf.EmphasizedLabelUI;
import com.solvato.main.ListsEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

public final class ReceiverDialog extends BaseDialog implements ShareBoxEventHandler
{    
	private JXPanel mainPanel;
	private JLabel countLabel;
	private MultiFireButton clearButton;
	private BottomBar barBuilder;
	DownloadList downloadList;
	private Messages messages;
	ThemedComboBox listSelector;
	private JXPanel glassPanel;	
	ShareBoxServer remoteControl;
	private static ReceiverDialog instance=null;
	
	/**
	 * The dialog is built on the first call and reused afterwards, so it keeps one list of
	 * downloads.
	 */
	public static ReceiverDialog getInstance() {
		if (instance==null) instance=new ReceiverDialog();
		return instance;
	}
	
    private ReceiverDialog() throws HeadlessException {
        super(SwingHelper.getFocusedFrame());
        
        messages = Messages.getInstance();
        setShowBackgroundImage(false);
        
		barBuilder = new BottomBar(BottomBarSize.SMALL);
        
		clearButton = new MultiFireButton("Clear"){
			@Override
    		public void updateUI() {
    			ImageUtils.installButtonUi(this);
    		}
    	};
		clearButton.putClientProperty("JComponent.sizeVariant", "small");
		clearButton.putClientProperty("JButton.buttonType", "textured");
		messages.registerButton(clearButton, "filearchive/dialogs/dialog[@id='ipod_upload']/jbutton[@id='clear']");
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				KeyedListModel model=downloadList.model;
				// The loop walks backwards so that removing a completed entry does not shift
				// entries not yet visited. For example, with three entries where the first and
				// last are complete, index 2 is removed first, and index 0 is still the first
				// entry when the loop reaches it.
				for (int i=model.size()-1;i>=0;i--) {
					DownloadEntry item=(DownloadEntry) model.get(i);
					if (item.isComplete()) {
						model.removeItem(item);
					}
				}
			}
		});
        
        countLabel = new JLabel("");
        countLabel.setUI(new EmphasizedLabelUI());

        barBuilder.addComponentToLeft(countLabel);
        barBuilder.addComponentToRight(clearButton);
        
        //titlePanel
        JPanel titlePanel = new JPanel();
		setTitle(messages.getString("filearchive/dialogs/dialog[@id='ipod_upload']/title", true));
			
		TextLabel receivingMusicLbl = new TextLabel("Receiving Music...");
		messages.registerLabel(receivingMusicLbl, "filearchive/dialogs/dialog[@id='ipod_upload']/jlabel[@id='receiving_music']");
		receivingMusicLbl.setFont(ThemeManager.getInstance().titleFont);
		listSelector=new ThemedComboBox(ListsEnum.values());
		listSelector.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED is acted on, because a change of selection also fires a DESELECTED
				// event for the old item. Any choice other than LIST_NONE enables the server.
				if (e.getStateChange()==ItemEvent.SELECTED) {
					boolean enabled=listSelector.getSelectedItem()!=ListsEnum.LIST_NONE;
					ReceiverThread thread = new ReceiverThread(ReceiverDialog.this,enabled);
					thread.start();					
					// The glass pane stays up until ReceiverThread hides it after starting or
					// stopping the server.
					setGlassVisible(true);
				}
			}
		});
		titlePanel.setLayout(new FlexMigLayout("", "[]10::push[]", "[]"));		
        titlePanel.add(receivingMusicLbl, "wmin 0");
		titlePanel.add(listSelector, "");
        
        downloadList=new DownloadList(this);
        ScrollPane scrollPane=new ScrollPane(downloadList);
        scrollPane.setBorder(null);
        mainPanel = new JXPanel();
        mainPanel.setBackground(UIManager.getColor("List.background"));
        mainPanel.setOpaque(true);
        mainPanel.setLayout(new FlexMigLayout("flowy, gap 0, ins 0, w :500:",
                "[grow,fill]",
                "[][fill,grow]"));
               
        mainPanel.add(titlePanel, "growx");
        mainPanel.add(scrollPane, "grow, hmin 0");
                    
		mainPanel.add(barBuilder.getComponent(), "grow,dock south");

		// Glasspane, die waehrend des Starts/Stopps des Empfangsdienstes angezeigt wird.
		glassPanel = new JXPanel();

		glassPanel.setBackground(Color.WHITE);
		// Push gaps on all sides centre the wait label.
		glassPanel.setLayout(new FlexMigLayout("fill, w 100%, h 100%","push[]push","push[]push"));
		// Label setzen
		JLabel label = new JLabel(messages.getString("messages/message[@id='please_wait']", true));
		label.setFont(label.getFont().deriveFont(24f));
		glassPanel.add(label);
		glassPanel.setAlpha(0.8f);

		RectanglePainter rectPainter = new RectanglePainter(new Color(255, 255, 255, 240), Color.white);
		glassPanel.setBackgroundPainter(rectPainter);
		this.setGlassPane(glassPanel);

		showMainPanel(mainPanel, barBuilder.getComponent(), clearButton);
		
        setMinimumSize(new Dimension(280, 190));

		setPreferredSize(new Dimension(500, 360));

        SystemPreferences pref = SystemPreferences.getInstance();
        ListsEnum listSelection = pref.getMusicReceiverList();
		// If this differs from the current selection, the item listener fires and may start the
		// server straight away.
		listSelector.setSelectedItem(listSelection);

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent win)
            {
                // Zielliste speichern
                SystemPreferences pref = SystemPreferences.getInstance();
                pref.setMusicReceiverList((ListsEnum) listSelector.getSelectedItem());
            }
        });
        
        //Window auf center setzen
        this.setLocationRelativeTo(null);
    }

	void setGlassVisible(boolean b) {
		glassPanel.setVisible(b);
	}
    

    public void cancel()
    {
    }

    public void ok()
    {
    }
    
    
    public void updateCountLabel() {
    	//Label aktualisieren
    	int count=downloadList.model.getSize();
    	// With no entries the label is blanked. Otherwise it shows the count, so three entries
    	// read "3 Downloads".
    	if (count <= 0) {
    		countLabel.setText("");
    	}
    	else {
    		countLabel.setText(String.format("%d Downloads", count));
    	}
    	//Button ein-/ausblenden
		if (downloadList.model.getSize()>0) {
			//Dialog einblenden
			setVisible(true);
			// Any entry makes the whole dialog visible, so the first accepted upload brings the
			// dialog up even if it was closed. The clear button is shown only while entries exist.
			clearButton.setVisible(true);
		}
		else {
			clearButton.setVisible(false);
		}
     }

	@Override
	public void onEvent(ShareBoxEvent e) {
		if (e instanceof UploadStatusEvent) {
			UploadStatusEvent ev=(UploadStatusEvent) e;
			// Only an accepted upload gets an entry. Later started, progress and finished events
			// look it up by id and would get null without it.
			if (ev.id==RequestAnswer.ACCEPT) {
				if (ev.file instanceof MusicFile) {
					DownloadEntry entry=new DownloadEntry((MusicFile) ev.file);
					// A value of -1.0 marks an entry as accepted but not yet started; isComplete
					// stays false until progress reaches 1.0.
					entry.progress=-1.0;
					KeyedListModel model=downloadList.model;
					// The key map is filled before addElement, whose listeners refresh the count
					// label, so the entry can already be found by id when the list reports it.
					model.itemsByKey.put(entry.item.id, entry);
					model.addElement(entry);
				}
			}
		}
		if (e instanceof UploadRequestEvent) {
			UploadRequestEvent ev=(UploadRequestEvent) e;
			if (ev.file instanceof MusicFile) {
				final MusicFile m=(MusicFile)ev.file;
				DownloadEntry item=new DownloadEntry(m);
				// Any target list other than LIST_NONE answers requests at once, while LIST_NONE
				// defers them.
				boolean autoReceive=listSelector.getSelectedItem()!=ListsEnum.LIST_NONE;
				
				if (autoReceive) {
					
					File iPodDownloadsDirectory = SystemPreferences.getInstance().getIPodDownloadsDirectory();
					long usable = iPodDownloadsDirectory.getUsableSpace();
					long freeSpace = iPodDownloadsDirectory.getFreeSpace();
					System.out.println("freeSpace = " + freeSpace);
					System.out.println("usableSpace = " + usable);
					
					// fileLength is compared with the free bytes of the downloads directory, so
					// 5,000,000 against 4,000,000 rejects the upload. The usable space is only
					// printed.
					if(m.fileLength > freeSpace) {
						System.out.println("kein Platz zur VerfÃ¼gung");
						ShareBoxServer.getInstance().answerUpload(ev, RequestAnswer.REJECT);
					}
					else {
						ShareBoxServer.getInstance().answerUpload(ev, RequestAnswer.ACCEPT);
					}
				}
				else {
					ShareBoxServer.getInstance().answerUpload(ev, RequestAnswer.DEFER);
				}
			}
		}
		// Started, progress and finished events are exclusive branches. The progress branch runs
		// for any file type, not only MusicFile.
		if (e instanceof UploadStartedEvent) {
			UploadStartedEvent ev=(UploadStartedEvent) e;
			if (ev.file instanceof MusicFile) {
				DownloadEntry find=downloadList.findEntry(ev.file.id);
				// Moving from -1.0 to 0.0 marks the transfer as begun.
				find.progress=0.0;
			}
		}
		else
		if (e instanceof UploadProgressEvent) {
			UploadProgressEvent ev=(UploadProgressEvent) e;
			DownloadEntry find=downloadList.findEntry(ev.file.id);
			find.progress=ev.percent;
			find.rate=ev.bytes;
			// Only the entry's row is repainted, so frequent progress events do not redraw the
			// whole list.
			downloadList.repaintEntry(find);
		}
		else
		if (e instanceof UploadFinishedEvent) {
			UploadFinishedEvent ev=(UploadFinishedEvent) e;
			if (ev.file instanceof MusicFile) {
				DownloadEntry find=downloadList.findEntry(ev.file.id);
				find.rate=find.getDuration();
				// The received file is kept so it can be imported into the target list below.
				find.item.file=ev.file.file;
				downloadList.repaintEntry(find);
				
				//Nach erfolgreichem Download die Musik an eine Ziel-Playlist senden
				//Playlist holen
				List<File> tracks = new ArrayList<File>();
				
				tracks.add(find.item.file);
				AbstractTrackTable target = null;
				ListsEnum addToListSelection = (ListsEnum) listSelector.getSelectedItem();
				// A missing selection or LIST_ONLY_TO_IPOD_GROUP only syncs the archive's ShareBox
				// group and leaves target null. Values without a branch, such as LIST_NONE,
				// neither sync nor import.
				if (addToListSelection == null || addToListSelection.equals(ListsEnum.LIST_ONLY_TO_IPOD_GROUP)) {
					//auf keinen Fall verschieben 
					FileArchivePanel.getInstance().syncShareBoxGroup();				
				}
				else if (addToListSelection.equals(ListsEnum.LIST_PLAYLIST1)) {
	                target = DualPlayerController.getInstance().getPlayer(1).controller.table;
				}
				else if (addToListSelection.equals(ListsEnum.LIST_PLAYLIST2)) {
					target = DualPlayerController.getInstance().getPlayer(2).controller.table;
				}
				else if (addToListSelection.equals(ListsEnum.LIST_WAITLIST)) {
					target = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
				}
				else if (addToListSelection.equals(ListsEnum.LIST_WISHLIST)){
                	target = WidgetRegistry.getInstance().wishListWidget.getWishListView().getTable();
				}

				// Only a playlist, wait list or wish list target receives the finished file.
				if (target!=null) {
					target.importFileList(tracks, false);
				}
			}
		}
	}
}
