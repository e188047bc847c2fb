/*
 * Asks the user for a bank file to open and loads it into the owner. doInBackground shows an open
 * dialog, and done, on the Swing event thread, loads the chosen file and records it.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.SwingWorker;

final class LastBankLoadWorker
    extends SwingWorker
{
    private File bankFile;
    private SamplePlayerWidgetPanel owner;

    LastBankLoadWorker(SamplePlayerWidgetPanel owner)
    {
        this.owner = owner;
    }

    @Override
    final protected Object doInBackground()
        throws Exception
    {
        File dir;
        String lastbank;

        // A null or empty stored path falls back to the default sample directory.
        if (((lastbank =
                  SystemPreferences.getInstance().getSamplePlayerLastSampleBank(owner.playerId)) !=
                 null) && (lastbank.length() > 0))
        {
            dir = new File(lastbank);
        }
        else
        {
            dir = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir());
        }

        bankFile = UsbFileDialog.getInstance(dir).chooseFile(dir, SamplePlayerWidgetPanel.noParentFrame(owner));
        return true;
    }

    @Override
    protected final void done()
    {
        // Preferences and the owner's bank file change only after loadBankFile succeeds.
        if ((bankFile != null) && owner.loadBankFile(bankFile))
        {
            owner.preferences.setSamplePlayerLastSampleBank(bankFile, owner.playerId);
            owner.bankFile = bankFile;
        }
    }
}
