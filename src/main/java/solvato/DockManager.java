/*
 * Persists the position, size and state of Swing windows, dialogs, internal frames, check boxes,
 * tables and scroll panes in an XML document, with one section element per component kind and each
 * component keyed by its getName(). The single instance loads the document. restoreFrame,
 * restoreDialog and addTable then either apply stored values or create an entry, and they record
 * the component in openedComponents. saveAll later walks that list, copies the current state into
 * the matching elements and writes the file through the inherited save(). Only registered
 * components whose named element exists get saved.
 */
package solvato;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;

public final class DockManager extends PropertiesFile {
	private static DockManager instance;
	/**
	 * Every component passed to restoreFrame, restoreDialog or addTable is appended here, repeats
	 * included, and saveAll writes each entry in list order; the raw list holds objects of mixed
	 * types.
	 */
	public ArrayList openedComponents;
	
	/**
	 * Section elements under rootElement, bound in the constructor; each component's entry is a
	 * child of one of them, named after the component.
	 */
	private Element frameNode, dialogNode, checkBoxNode, tableNode, scrollPaneNode;
	public Element windowNode;
	private File baseDir;
	
	public Logger log;
	
	/**
	 * load() must run first, since the section lookups below read rootElement. If a lookup throws,
	 * the catch block appends a new set of all seven section elements and rebinds the fields with
	 * getChild, which returns the first child of that name, so existing sections win over the ones
	 * just added.
	 */
	private DockManager(File baseDir) {
		super();
		log = Logger.getLogger(getClass().getName());
		this.baseDir = baseDir;
		load();
		try {
			openedComponents = new ArrayList();
			frameNode = getOrCreateChild("jframe");
			dialogNode = getOrCreateChild("jdialog");
			rootElement.getChild("jinternalframe");
			checkBoxNode = getOrCreateChild("jcheckbox");
			tableNode = getOrCreateChild("jtable");
			scrollPaneNode = getOrCreateChild("jscrollpane");
			windowNode = getOrCreateChild("window");
		} catch (Exception e) {
			rootElement.addContent(new Element("jframe"));
			rootElement.addContent(new Element("jdialog"));
			rootElement.addContent(new Element("jinternalframe"));
			rootElement.addContent(new Element("jcheckbox"));
			rootElement.addContent(new Element("jtable"));
			rootElement.addContent(new Element("jscrollpane"));
			rootElement.addContent(new Element("window"));
			openedComponents = new ArrayList();
			frameNode = rootElement.getChild("jframe");
			dialogNode = rootElement.getChild("jdialog");
			rootElement.getChild("jinternalframe");
			checkBoxNode = rootElement.getChild("jcheckbox");
			tableNode = rootElement.getChild("jtable");
			scrollPaneNode = rootElement.getChild("jscrollpane");
			windowNode = getOrCreateChild("window");
    	}
	}

	/**
	 * Builds the instance on the user data directory (the one MainFrame passes on closing);
	 * whichever getInstance runs first fixes baseDir for good.
	 */
	public synchronized static DockManager getInstance() {
		if(instance == null) {
			instance = new DockManager(com.solvato.preferences.SystemPreferences.getInstance().getUMDataDirectory());
		}
		return instance;
	}

	/**
	 * Once an instance exists, baseDir is ignored and the existing instance is returned; both
	 * getInstance methods share the class lock, so only one construction can happen.
	 */
	public synchronized static DockManager getInstance(File baseDir) {
		if(instance == null) {
			instance = new DockManager(baseDir);
		}
		return instance;
	}

    /**
     * Returns the first root child with this name and adds an empty one only when none exists, so
     * repeated calls never create duplicates.
     */
    private Element getOrCreateChild(String name) {
		Element child;
        if ((child = rootElement.getChild(name)) == null) {
            rootElement.addContent(child = new Element(name));
        }
        return child;
    }

	/**
	 * On the first call for a dialog name, an empty element is added and filled from the dialog's
	 * current bounds and modality, so nothing is restored. On later calls the stored values are
	 * applied. Either way the dialog joins openedComponents for saveAll.
	 */
	public final void restoreDialog(JDialog jdialog) {
		int wdth = 0, hght = 0, x = 0, y = 0;
		boolean is_modal = false;
		Element jdialog_elem;
		// Recreates the dialog section if the field was left unbound.
		if(dialogNode == null) {
			rootElement.addContent(new Element("jdialog"));
			dialogNode = rootElement.getChild("jdialog");
		}
		//search for existing information about dialog
		if((jdialog_elem = dialogNode.getChild(jdialog.getName())) == null) {
			dialogNode.addContent(new Element(jdialog.getName()));
			saveDialog(jdialog);		
		} else {
			Rectangle screen_bounds;
			log.info("jdialog.name=" + jdialog.getName());
			
			//there is previous information about this JDialog
			//check the values for this attributes
			jdialog_elem = dialogNode.getChild(jdialog.getName());
			log.info("jdialog-Element=" + jdialog_elem);			
			// Only DataConversionException is caught; any other exception, such as one from a
			// missing attribute, still runs the finally block with the values read before it and
			// then propagates.
			try {
				x = jdialog_elem.getAttribute("x").getIntValue();
				y = jdialog_elem.getAttribute("y").getIntValue();
				wdth = jdialog_elem.getAttribute("width").getIntValue();
				hght = jdialog_elem.getAttribute("height").getIntValue();
				is_modal = jdialog_elem.getAttribute("modal").getBooleanValue();
				
			} catch (DataConversionException ex) {
				log.log(Level.WARNING, "", ex);
			} finally {
				//check if loaded bounds are not negative				
				wdth = wdth < 0 ? 0 : wdth;
				hght = hght < 0 ? 0 : hght;
				x = x < 0 ? 0 : x;
				y = y < 0 ? 0 : y;
				jdialog.setBounds(x, y, wdth, hght);
				
				//check if loaded bounds are on screen
				screen_bounds = ColorUtils.getScreensBounds();
				jdialog.setBounds(x, y, wdth, hght);
				// Only the top-left corner is tested against the combined screen rectangle; if it
				// lies outside, the dialog is centred on the screen instead.
				if(!screen_bounds.contains(x, y)) {
					jdialog.setLocationRelativeTo(null);
				}
				jdialog.setModal(is_modal);
			}
		}
		//add dialog to the list of opened windows
		openedComponents.add(jdialog);
	}

	private void saveDialog(JDialog jdialog) {
		Element dialogNode = this.dialogNode.getChild(jdialog.getName());
		if(dialogNode != null) {
			dialogNode.setAttribute("width",
					String.valueOf(jdialog.getWidth()));
			dialogNode.setAttribute("height",
					String.valueOf(jdialog.getHeight()));
			dialogNode.setAttribute("x", String.valueOf(jdialog.getX()));
			dialogNode.setAttribute("y", String.valueOf(jdialog.getY()));
			dialogNode.setAttribute("modal", String.valueOf(jdialog.isModal()));
		}
	}

	/**
	 * Same flow as restoreDialog, except that the entry also carries the frame state and extended
	 * state, and there is no fallback for an unbound frame section.
	 */
	public final void restoreFrame(JFrame jframe) {
		int wdth = 0, hght = 0, x = 0, y = 0, state = 0, ext_state = 0;

		//search for existing information about frame
		Element jframe_elem = frameNode.getChild(jframe.getName());
		if(jframe_elem == null) {
			frameNode.addContent(new Element(jframe.getName()));
			saveFrame(jframe);
		} else {
			Rectangle screen_bounds;
			
			//there is previous information about this JFrame
			//check the values for this attributes
			jframe_elem = frameNode.getChild(jframe.getName());
			try {
				x = jframe_elem.getAttribute("x").getIntValue();
				y = jframe_elem.getAttribute("y").getIntValue();
				wdth = jframe_elem.getAttribute("width").getIntValue();
				hght = jframe_elem.getAttribute("height").getIntValue();
				state = jframe_elem.getAttribute("state").getIntValue();
				ext_state = jframe_elem.getAttribute("ext_state").getIntValue();
				
			} catch (DataConversionException ex) {
				
				
				log.log(Level.WARNING, "", ex);
			} finally {
				//check if loaded bounds are not negative
				wdth = wdth < 0 ? 640 : wdth;
				hght = hght < 0 ? 480 : hght;
				x = x < 0 ? 0 : x;
				y = y < 0 ? 0 : y;
				
				//check if loaded bounds are on screen
				screen_bounds = ColorUtils.getScreensBounds();
				jframe.setBounds(x, y, wdth, hght);
				if(!screen_bounds.contains(x, y)) {
					jframe.setLocationRelativeTo(null);
				}
				jframe.setState(state);
				// Extended state, which includes maximized, is applied on every platform except
				// macOS.
				if (!OperatingSystem.isMac()) {
					jframe.setExtendedState(ext_state);		
				}
			}
		}
		//add frame to the list of opened windows
		openedComponents.add(jframe);
	}

	/**
	 * Writes attributes only when restoreFrame has already created the frame's element; an unknown
	 * name is skipped.
	 */
	private void saveFrame(JFrame jframe) {
		Element jframeNode = frameNode.getChild(jframe.getName());
		if(jframeNode != null) {
			jframeNode.setAttribute("width",
					String.valueOf(jframe.getWidth()));
			jframeNode.setAttribute("height",
					String.valueOf(jframe.getHeight()));
			jframeNode.setAttribute("x", String.valueOf(jframe.getX()));
			jframeNode.setAttribute("y", String.valueOf(jframe.getY()));
			jframeNode.setAttribute("state", String.valueOf(jframe.getState()));
			jframeNode.setAttribute("ext_state",
					String.valueOf(jframe.getExtendedState()));
		}
	}

	/**
	 * With no stored entry, the table gets a fresh element (only if it has a name), its default
	 * hidden columns and packAll for a JXTable. The stored layout is applied only on later calls,
	 * once the entry exists.
	 */
	public final void addTable(JTable table, int[] hideColumns) {
		Element tableNode;
		if((tableNode = this.tableNode.getChild(table.getName())) == null) {
			if(table.getName() == null) {
				log.info("Can't add table " + table + " - no name!");
			} else {
				this.tableNode.addContent(new Element(table.getName()));
			}
			//we must hide table-columns, which should be hidden by default
			if((hideColumns != null) && (table instanceof JXTable)) {
				for(int idx : hideColumns) {
					// hideColumns holds positions in the full column list including hidden ones;
					// an index past its end is ignored, e.g. {5} on a four-column table hides
					// nothing.
					List columns = ((JXTable) table).getColumns(true);
					TableColumnExt col = idx < columns.size() ? (TableColumnExt) columns.get(idx) : null;
					if(col != null) {
						col.setVisible(false);
					}
				}
			}
			if (table instanceof JXTable) {
				((JXTable) table).packAll();
			}
		} else {
			// JXTable is checked first because it is also a JTable. The JXTable overload
			// additionally restores order through setColumnSequence, visibility, sorting and
			// horizontal scrolling.
			if (table instanceof JXTable) {
				restoreTableColumns((JXTable) table);
			} else {
				restoreTableColumns(table);
			}
		}
		//add table to the list of opened components
		openedComponents.add(table);
	}

	/**
	 * Rebuilds the column order as an array of identifiers indexed by stored view index and
	 * applies it in one setColumnSequence call; widths and visibility are set entry by entry along
	 * the way.
	 */
	private void restoreTableColumns(JXTable jtable) {
		if (jtable.getName() == null) {
			return;
		}
		TableColumnModelExt colModel;
		String[] colSequence;
		Element tableNode = this.tableNode.getChild(jtable.getName());
		Element colNode;
		List colNodeList = tableNode.getChildren();
		colModel = (TableColumnModelExt) jtable.getColumnModel();
		List columns = colModel.getColumns(true);
		// Sized to all columns including hidden ones; slots that no entry fills stay null.
		colSequence = new String[columns.size()];
		// Each child with both model_index and view_index is used and other children are skipped;
		// an error in one entry is logged without stopping the loop.
		for(ListIterator li = colNodeList.listIterator(); li.hasNext();) {
			colNode = (Element) li.next();
			try {
				Attribute modelIndexAttr = colNode.getAttribute("model_index");
				Attribute viewIndexAttr = colNode.getAttribute("view_index");
				if((modelIndexAttr == null) || (viewIndexAttr == null)) {
					continue;
				}
				int modelIx = modelIndexAttr.getIntValue();
				int viewIx = viewIndexAttr.getIntValue();
				// convertColumnIndexToView returns -1 for a column not in the view, so a hidden
				// column gets no order slot or width here, only its visibility below.
				int viewIndex = -1;
				if(modelIx < columns.size()) {
					viewIndex = jtable.convertColumnIndexToView(modelIx);
				}
				if((viewIndex >= 0) && (viewIndex < colModel.getColumnCount())) {
					TableColumn column = colModel.getColumn(viewIndex);
					// Example: an entry with model_index 2 and view_index 0 puts the identifier of
					// the column showing model column 2 into slot 0.
					if((viewIx >= 0) && (viewIx < columns.size())) {
						colSequence[viewIx] = (String) column.getIdentifier();
					}
					if(column != null) {
						// A missing pref_width throws here, which also skips that entry's
						// visibility step below.
						column.setPreferredWidth(colNode.getAttribute("pref_width").getIntValue());
					}
				}
				// Visibility takes position modelIx in the full column list rather than the view
				// lookup, so it also reaches hidden columns.
				if(modelIx < columns.size()) {
					TableColumnExt tableColumn = (TableColumnExt) columns.get(modelIx);
					Attribute vis;
					if((vis = colNode.getAttribute("visible")) != null) {
						tableColumn.setVisible(vis.getBooleanValue());
					}
				}
			} catch (Exception ex) {
				log.log(Level.WARNING, "", ex);
			}
		}		
		jtable.setColumnSequence(colSequence);
		Attribute sortCol, sortAsc;
		// sort_column holds a model index and is converted to a view index; sorting is applied
		// only when sort_asc is present too and the index falls within the visible columns.
		if((sortCol = tableNode.getAttribute("sort_column")) != null) {
			try {
				int sortColumnIndex = jtable.convertColumnIndexToView(sortCol.getIntValue());
				if((sortAsc = tableNode.getAttribute("sort_asc")) != null) {
					if(sortColumnIndex >= 0 && sortColumnIndex < jtable.getColumnCount(false)) {
						jtable.setSortOrder(sortColumnIndex, sortAsc.getBooleanValue() ? SortOrder.ASCENDING : SortOrder.DESCENDING);
				}
				}
			} catch (Exception ex) {
				log.log(Level.WARNING, "", ex);
			}
		}
		// A missing or unparsable horizontal_scroll attribute leaves the table's setting
		// unchanged.
		try {
			jtable.setHorizontalScrollEnabled(
					tableNode.getAttribute("horizontal_scroll").getBooleanValue());
		} catch (Exception ex) {
		}
	}

	/**
	 * Plain tables are reordered with one moveColumn per entry, from the column's current view
	 * position to the stored one. Each move shifts the other columns, so the result depends on the
	 * order of the stored children. Any error, including an out-of-range target, is ignored.
	 */
	private void restoreTableColumns(JTable jtable) {
		if (jtable.getName() == null) {
			return;
		}
		Element colNode;
		Element columnsNode = tableNode.getChild(jtable.getName());
		List colNodeList = columnsNode.getChildren();
		TableColumnModel columnModel;
		for(ListIterator li = colNodeList.listIterator(); li.hasNext();) {
			colNode = (Element) li.next();
			try {
				Attribute modelIndexAttr = colNode.getAttribute("model_index");
				Attribute viewIndexAttr = colNode.getAttribute("view_index");
				if((modelIndexAttr == null) || (viewIndexAttr == null)) {
					continue;
				}
				int modelIx = modelIndexAttr.getIntValue();
				int viewIx = viewIndexAttr.getIntValue();
				columnModel = jtable.getColumnModel();
				int viewIndex = -1;
				if(modelIx < jtable.getColumnCount()) {
					viewIndex = jtable.convertColumnIndexToView(modelIx);
				}
				if((viewIndex >= 0) && (viewIndex < columnModel.getColumnCount())) {
					TableColumn column = columnModel.getColumn(viewIndex);
					if(viewIndex != viewIx) {
						jtable.moveColumn(viewIndex, viewIx);
					}
					if(column != null) {
						column.setPreferredWidth(colNode.getAttribute("pref_width").getIntValue());
					}
				}
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * Writes only if an entry with this window's name exists under the window section.
	 */
	public void saveWindow(Window w) {
		Element window = windowNode.getChild(w.getName());
		if(window != null) {
			window.setAttribute("width", String.valueOf(w.getWidth()));
			window.setAttribute("height", String.valueOf(w.getHeight()));
			window.setAttribute("x", String.valueOf(w.getX()));
			window.setAttribute("y", String.valueOf(w.getY()));
		}
	}
    @Override
	protected final Document createBlankDocument() {
		Document doc = newDocument();
		Element root = new Element("properties");
		doc.addContent(root);
		root.addContent(new Element("jframe"));
		root.addContent(new Element("jdialog"));
		root.addContent(new Element("jinternalframe"));
		root.addContent(new Element("jcheckbox"));
		root.addContent(new Element("jtable"));
		root.addContent(new Element("jscrollpane"));
		root.addContent(new Element("window"));
		return doc;
	}
    @Override
	protected final File getBackupFile() {
		return null;
	}
    @Override
	public final File getFile() {
		return new File(baseDir.getAbsolutePath() + "/guiproperties.xml");
	}

	/**
	 * The order of the type checks matters: JDialog and JXTable are matched before the broader
	 * Window and JTable cases and end with continue. A JFrame has no continue, so after saveFrame
	 * it also reaches saveWindow, which writes only when a window entry with the same name exists.
	 */
	public final void saveAll() {
		Object obj;
		JInternalFrame jframe;
		JCheckBox checkBox;
		JXTable table;
		JScrollPane scrollPane;
		TableColumnModelExt colModel;
		TableColumnExt column;
		Element colElement;
		Element elem;
		Iterator columnIterator;
		ListIterator li = openedComponents.listIterator();
		while(li.hasNext()) {
			obj = li.next();
			if(obj instanceof JFrame) {
				saveFrame((JFrame)obj);
			}
			if(obj instanceof JDialog) {
				saveDialog((JDialog)obj);
				continue;
			}
			// Internal frames are stored in the jframe section, so they share names with top-level
			// frames, and only their bounds are kept.
			if(obj instanceof JInternalFrame) {
				jframe = (JInternalFrame) obj;
				Element jframeNode = frameNode.getChild(jframe.getName());
				if(jframeNode != null) {
					jframeNode.setAttribute("width", 
							String.valueOf(jframe.getWidth()));
					jframeNode.setAttribute("height", 
							String.valueOf(jframe.getHeight()));
					jframeNode.setAttribute("x", 
							String.valueOf(jframe.getX()));
					jframeNode.setAttribute("y", 
							String.valueOf(jframe.getY()));
				}
				continue;
			}
			if(obj instanceof JCheckBox) {
				checkBox = (JCheckBox) obj;
				Element checkBoxNode = this.checkBoxNode.getChild(checkBox.getName());
				if(checkBoxNode != null) {
					checkBoxNode.setAttribute("selected", 
							String.valueOf(checkBox.isSelected()));
				}
				continue;
			}
			if(obj instanceof JXTable) {
				table = (JXTable) obj;
				Element tableNode = this.tableNode.getChild(table.getName());
				if(tableNode != null) {
					colModel = (TableColumnModelExt) table.getColumnModel();
					// All columns, hidden ones included, are saved under an element named col plus
					// the model index, e.g. col3. view_index is -1 for a hidden column, and the
					// current width is saved as pref_width for the restore step.
					List columns = colModel.getColumns(true);
					for(columnIterator = columns.iterator(); columnIterator.hasNext();) {
						column = (TableColumnExt) ((TableColumn) columnIterator.next());
						int modelIx = column.getModelIndex();
						String colName = "col" + modelIx;
						elem = tableNode;
						if((colElement = elem.getChild(colName)) == null) {
							colElement = new Element(colName);
							elem.addContent(colElement);
						}
						colElement.setAttribute("view_index", String.valueOf(table.convertColumnIndexToView(modelIx)));
						colElement.setAttribute("model_index", String.valueOf(modelIx));
						colElement.setAttribute("pref_width", String.valueOf(column.getWidth()));
						colElement.setAttribute("id", String.valueOf(column.getIdentifier()));
						colElement.setAttribute("visible", String.valueOf(column.isVisible()));
					}
					TableColumnExt sc;
					// The sort column is stored by model index so that it does not depend on
					// column order; sort_asc is written only when a sort order is reported.
					if((sc = (TableColumnExt)table.getSortedColumn()) != null) {
						tableNode.setAttribute("sort_column", String.valueOf(sc.getModelIndex()));
						int sortedColumnViewIndex = table.convertColumnIndexToView(sc.getModelIndex());
						SortOrder sortOrder;
						if((sortOrder = table.getSortOrder(sortedColumnViewIndex)) != null) {
							tableNode.setAttribute("sort_asc", String.valueOf(sortOrder.equals(SortOrder.ASCENDING)));
						}
					}
					tableNode.setAttribute("horizontal_scroll", String.valueOf(table.isHorizontalScrollEnabled()));
				}
				continue;
			}
			if(obj instanceof JTable) {
				saveTable((JTable) obj);
				continue;
			}
			if(obj instanceof JScrollPane) {
				scrollPane = (JScrollPane) obj;
				// Scroll bar positions go to an existing entry that getChild must find under the
				// pane's name.
				Element scrollPaneNode = this.scrollPaneNode.getChild(scrollPane.getName());
				scrollPaneNode.setAttribute("hsb_value", 
						String.valueOf(scrollPane.getHorizontalScrollBar().getValue()));
				scrollPaneNode.setAttribute("vsb_value", 
						String.valueOf(scrollPane.getVerticalScrollBar().getValue()));
				continue;
			}
			if(obj instanceof Window) {
				saveWindow((Window)obj);
			}
		}
		// All updates stay in the in-memory document until this inherited save() runs.
		super.save();
	}

	/**
	 * Handles plain JTables: it only makes sure a colN element exists for each column in the
	 * column model, and adds the sort attributes when the table is a JXTable.
	 */
	private void saveTable(JTable table) {
		Element tableNode = this.tableNode.getChild(table.getName());
		if(tableNode != null) {
			TableColumn column;
			TableColumnExt sc;
			TableColumnModel colModel;
			colModel = table.getColumnModel();
			for(Enumeration columns = colModel.getColumns(); columns.hasMoreElements();) {
				column = (TableColumn) columns.nextElement();
				int modelIx = column.getModelIndex();
				String colName = "col" + modelIx;
				Element elem = tableNode;
				if((elem = elem.getChild(colName)) == null) {
					elem = new Element(colName);
					tableNode.addContent(elem);
				}
			}
			if((table instanceof JXTable) && 
					(sc = (TableColumnExt)((JXTable)table).getSortedColumn()) != null) {
				tableNode.setAttribute("sort_column", String.valueOf(sc.getModelIndex()));
				int sortedColumnViewIndex = table.convertColumnIndexToView(sc.getModelIndex());
				SortOrder sortOrder;
				if((sortOrder = ((JXTable)table).getSortOrder(sortedColumnViewIndex)) != null) {
					tableNode.setAttribute("sort_asc", String.valueOf(sortOrder.equals(SortOrder.ASCENDING)));
				}
			}
		}
	}
}
