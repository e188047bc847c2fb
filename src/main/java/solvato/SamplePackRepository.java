/*
 * Holds the sample banks: a lazily built list of two built-in banks of 16 slots each, plus XML
 * load and save of a single bank through a lazily created XmlStore. getDefaultPack returns the
 * first built-in bank, and loadPack falls back to it when a file yields no bank. One instance is
 * created when the class loads and is shared through getInstance.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SamplePackRepository {
	  private static SamplePackRepository instance = new SamplePackRepository();
	  private Logger logger = Logger.getLogger(getClass().getName());
	  private XmlStore xmlStore = null;
	  /**
	   * Null until the first getPacks call, then kept for the life of the instance. Later changes
	   * to the preferred sample directory therefore do not reach the stored paths.
	   */
	  private ArrayList<SampleBank> packs;

    private SamplePackRepository() {}

    public static SamplePackRepository getInstance() {
        return instance;
    }

    public final SampleBank getDefaultPack() {
        // Always index 0 of getPacks, which is never empty because getPacks adds two banks. The
        // returned object is the one held in the list, so edits to it show in getPacks too.
        return getPacks().get(0);
    }

    /**
     * Created on the first load or save. The aliases registered in createAliases map SampleBank
     * and SampleSlot to their XML names, so loading and saving use the same names.
     */
    private void ensureXmlStore() {
        if (xmlStore == null) {
            xmlStore = new XmlStore() {
			            @Override
                protected final void createAliases() {
                    // The store itself is passed to alias methods that take an XStream, so
                    // XmlStore is one.
                    SampleBank.setXStreamAlias(this);
                    SampleSlot.setXStreamAlias(this);
                }
            };
        }
    }

    public final SampleBank loadPack(File xml) {
        ensureXmlStore();
        SampleBank pack = null;
        try {
          // Any exception, including a root object that fails the cast, is logged and treated as
          // no result.
          pack = (SampleBank)xmlStore.loadFromXML(xml);
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        // A null result returns the shared default bank, so this method never returns null. The
        // bank returned is the list's own object, not a fresh one.
        if (pack == null) {
          pack = getDefaultPack();
        }
        return pack;
    }

    public final boolean savePack(SampleBank pack, File xml) {
        // A null target is rejected with false before the store is even created.
        if (xml == null) {
          return false;
        }

        ensureXmlStore();
        xmlStore.saveToXML(pack, xml);
        // Returns true once saveToXML returns; no other result is checked.
        return true;
    }

    public final ArrayList<SampleBank> getPacks() {
        // The null check builds the list once. Later calls return the same list, so a caller that
        // changes it changes what every later call sees.
        if (packs == null) {
            packs = new ArrayList<SampleBank>();

            // First built-in bank: slots numbered 0 to 15, each file name prefixed by the slot
            // number plus one, with every playback flag left at SampleSlot's defaults.
            SampleBank pack = new SampleBank("SolvaTo Sounds 1");
            ArrayList<SampleSlot> samples = new ArrayList<SampleSlot>();
            pack.setDescription("default SolvaTo samples");
            // setSampleFile(File) stores absolute paths, so this directory is fixed when the first
            // call runs.
            File packPath = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "SolvaTo-Sounds-1");

            // Each slot is created, given its file and label, then appended, so list position
            // always equals slot number.
            SampleSlot sample = new SampleSlot(0);
            sample.setSampleFile(new File(packPath, "1_alarm_alarms_8.mp3"));
            sample.setName("[ALARM] Alarms 8");
            samples.add(sample);

            sample = new SampleSlot(1);
            sample.setSampleFile(new File(packPath, "2_alarm_sfxsphereall.mp3"));
            sample.setName("[ALARM] sfxsphereall");
            samples.add(sample);

            sample = new SampleSlot(2);
            sample.setSampleFile(new File(packPath, "3_siren_gashorn.mp3"));
            sample.setName("[SIREN] gashorn");
            samples.add(sample);

            sample = new SampleSlot(3);
            sample.setSampleFile(new File(packPath, "4_applause_all.mp3"));
            sample.setName("[APPLAUSE] all");
            samples.add(sample);

            sample = new SampleSlot(4);
            sample.setSampleFile(new File(packPath, "5_applause_live8_03.mp3"));
            sample.setName("[APPLAUSE] live");
            samples.add(sample);

            sample = new SampleSlot(5);
            sample.setSampleFile(new File(packPath, "6_applause_bravo_and_clapping.mp3"));
            sample.setName("[APPLAUSE] bravo and clapping");
            samples.add(sample);

            sample = new SampleSlot(6);
            sample.setSampleFile(new File(packPath, "7_stadium_pipe_skirl_clap.mp3"));
            sample.setName("[APPLAUSE] stadium pipe,skirl and clap");
            samples.add(sample);

            sample = new SampleSlot(7);
            sample.setSampleFile(new File(packPath, "8_applause_casanova1.mp3"));
            sample.setName("[APPLAUSE] casanova pipe");
            samples.add(sample);

            sample = new SampleSlot(8);
            sample.setSampleFile(new File(packPath, "9_fx_transition_beam.mp3"));
            sample.setName("[FX-TRANSITION] beam");
            samples.add(sample);

            sample = new SampleSlot(9);
            sample.setSampleFile(new File(packPath, "10_fx_transition_viruslead18.mp3"));
            sample.setName("[FX-TRANSITION] viruslead");
            samples.add(sample);

            sample = new SampleSlot(10);
            sample.setSampleFile(new File(packPath, "11_fx_transition_wosch4.mp3"));
            sample.setName("[FX-TRANSITION] wosch4");
            samples.add(sample);

            sample = new SampleSlot(11);
            sample.setSampleFile(new File(packPath, "12_fx_transition_wosch9.mp3"));
            sample.setName("[FX-TRANSITION] wosch9");
            samples.add(sample);

            sample = new SampleSlot(12);
            sample.setSampleFile(new File(packPath, "13_fx_transition_swish.mp3"));
            sample.setName("[FX-TRANSITION] swish");
            samples.add(sample);

            sample = new SampleSlot(13);
            sample.setSampleFile(new File(packPath, "14_fx_transition_switch_off.mp3"));
            sample.setName("[FX-TRANSITION] switch off");
            samples.add(sample);

            sample = new SampleSlot(14);
            sample.setSampleFile(new File(packPath, "15_vocals_yuhuu.mp3"));
            sample.setName("[VOCALS] yuhuu");
            samples.add(sample);

            sample = new SampleSlot(15);
            sample.setSampleFile(new File(packPath, "16_vocals_tschuess.mp3"));
            sample.setName("[VOCALS] tschuess (german)");
            samples.add(sample);

            // The finished list is handed to the bank only after all 16 slots are added.
            pack.setSamples(samples);
            packs.add(pack);

            // Second built-in bank: same 16-slot layout, but every slot turns rePlay on and sets
            // directPlay to false, which is also SampleSlot's default.
            pack = new SampleBank("TR 808 Drumkit");
            samples = new ArrayList<SampleSlot>();

            pack.setDescription("original Roland TR 808 drum sounds");
            // packPath is reassigned so this bank's files resolve in their own subfolder.
            packPath = new File(SystemPreferences.getInstance().getSamplePlayerDefaultSampleDir(), "TR-808-Drumkit");

            // Slot 0 takes file prefix 1 here too, and SlotListItem shows it as Slot 1.
            sample = new SampleSlot(0);
            sample.setSampleFile(new File(packPath, "1-TR808-Basedrum.mp3"));
            sample.setName("Basedrum");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(1);
            sample.setSampleFile(new File(packPath, "2-TR808-Snare.mp3"));
            sample.setName("Snare");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(2);
            sample.setSampleFile(new File(packPath, "3-TR808-Hihat.mp3"));
            sample.setName("Hihat");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(3);
            sample.setSampleFile(new File(packPath, "4-TR808-Open-Hihat.mp3"));
            sample.setName("Open Hihat");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(4);
            sample.setSampleFile(new File(packPath, "5-TR808-Clap.mp3"));
            sample.setName("Clap");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(5);
            sample.setSampleFile(new File(packPath, "6-TR808-Rimshot.mp3"));
            sample.setName("Rimshot");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(6);
            sample.setSampleFile(new File(packPath, "7-TR808-Maracas.mp3"));
            sample.setName("Maracas");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(7);
            sample.setSampleFile(new File(packPath, "8-TR808-Claves.mp3"));
            sample.setName("Claves");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(8);
            sample.setSampleFile(new File(packPath, "9-TR808-Hi-Tom-1.mp3"));
            // The label is set independently of the file name. getName returns the label whenever
            // one is set, and the file name only when none is.
            sample.setName("Tigh Tom");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(9);
            sample.setSampleFile(new File(packPath, "10-TR808-Mid-Tom-1.mp3"));
            sample.setName("Mid Tom");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(10);
            sample.setSampleFile(new File(packPath, "11-TR808-Low-Tom-1.mp3"));
            sample.setName("Low Tom");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(11);
            sample.setSampleFile(new File(packPath, "12-TR808-Cowbell.mp3"));
            sample.setName("Cowbell");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(12);
            sample.setSampleFile(new File(packPath, "13-TR808-High-Conga-1.mp3"));
            sample.setName("High Conga");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(13);
            sample.setSampleFile(new File(packPath, "14-TR808-Mid-Conga-1.mp3"));
            sample.setName("Mid Conga");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(14);
            sample.setSampleFile(new File(packPath, "15-TR808-Low-Conga-1.mp3"));
            sample.setName("Low Conga");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            sample = new SampleSlot(15);
            sample.setSampleFile(new File(packPath, "16-TR808-Cymbal.mp3"));
            sample.setName("Cymbal");
            sample.setRePlay(true);
            sample.setDirectPlay(false);
            samples.add(sample);

            pack.setSamples(samples);
            // After this add the list holds exactly two banks, the first being the default.
            packs.add(pack);
        }

        // The same list instance is returned on every call.
        return packs;
    }
}
