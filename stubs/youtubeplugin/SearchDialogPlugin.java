/*
 * Stand-in for the YouTube plugin jar (solvato_youtube_plugin.jar), which no registry serves: the
 * build packs this package into target/webservices/youtube/solvato_youtube_plugin.jar (build.sh),
 * where the stand-in web services server (stubs/webservices) serves it to the plugin manager's
 * update check. The plugin opens a plain search dialog with the words it is given; it sends no
 * search anywhere.
 */
package youtubeplugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.gui.search.YoutubeSearchDialogInterface;

public class SearchDialogPlugin implements YoutubeSearchDialogInterface
{
	/** The title of the search dialog. */
	public static final String TITLE = "YouTube Search";

	@Override
	public void initialize(YoutubeDownloaderListenerProxy listener, final String searchKeyword)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				final JDialog dialog = new JDialog((java.awt.Frame) null, TITLE);
				JPanel panel = new JPanel(new BorderLayout(8, 8));
				panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
				panel.add(new JLabel("Search for:"), BorderLayout.WEST);
				panel.add(new JTextField(searchKeyword == null ? "" : searchKeyword, 30), BorderLayout.CENTER);
				JButton close = new JButton("Close");
				close.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						dialog.dispose();
					}
				});
				JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
				buttons.add(close);
				panel.add(buttons, BorderLayout.SOUTH);
				dialog.add(panel);
				dialog.pack();
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);
			}
		});
	}
}
