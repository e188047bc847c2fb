/*
 * Catalogues the supported MIDI controllers, one enum constant each, and serves as the lookup
 * table that maps USB product IDs, device identifiers and receiver class names back to a device's
 * classes, images and info panel. Each constant's constructor builds a SetupMidiDevice with its
 * connected and not-connected images, which stays shared for as long as the class is loaded. The
 * static finders walk values() in declaration order and return the first hit. Receiver instances
 * are created by reflection on demand, and the device name is read once from a fresh receiver and
 * cached.
 */
package com.solvato.midi;

import com.solvato.midi.americanAudio.dp2.AmericanAudioDP2_MidiActions;
import com.solvato.midi.americanAudio.dp2.MidiConfigDialog_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiInfoPanel_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiReceiver_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.radius1000.AmericanAudioRadius1000_MidiActions;
import com.solvato.midi.americanAudio.radius1000.MidiConfigDialog_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.radius1000.MidiInfoPanel_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.radius1000.MidiReceiver_AmericanAudio_Radius1000;
import com.solvato.midi.americanAudio.vms4.MidiConfigDialog_VMS4;
import com.solvato.midi.americanAudio.vms4.MidiReceiver_VMS4;
import com.solvato.midi.behringer.bcd2000.ActionMap_BCD2000;
import com.solvato.midi.behringer.bcd2000.MidiConfigDialog_BCD2000;
import com.solvato.midi.behringer.bcd2000.MidiInfoPanel_BCD2000;
import com.solvato.midi.behringer.bcd2000.MidiReceiver_BCD2000;
import com.solvato.midi.behringer.bcd3000.ActionMap_BCD3000;
import com.solvato.midi.behringer.bcd3000.MidiReceiver_BCD3000;
import com.solvato.midi.bome.Bome_MidiActions;
import com.solvato.midi.bome.MidiConfigDialog_BomeMidiTranslater;
import com.solvato.midi.bome.MidiInfoPanel_BomeMidiTranslater;
import com.solvato.midi.bome.MidiReceiver_BomeMidiTranslater;
import com.solvato.midi.denon.hc4500.Denon_MidiActions;
import com.solvato.midi.denon.hc4500.MidiConfigDialog_DenonHC4500;
import com.solvato.midi.denon.hc4500.MidiInfoPanel_DenonHC4500;
import com.solvato.midi.denon.hc4500.MidiReceiver_DenonHC4500;
import com.solvato.midi.denon.mc3000.MidiReceiver_Denon_DNMC3000;
import com.solvato.midi.denon.mc6000.MidiReceiver_Denon_DNMC6000;
import com.solvato.midi.denon.sc2000.MidiConfigDialog_Denon_DNSC2000;
import com.solvato.midi.denon.sc2000.MidiReceiver_Denon_DNSC2000;
import com.solvato.midi.djconsolermx.HerculesDJConsoleRmx_MidiActions;
import com.solvato.midi.djconsolermx.MidiConfigDialog_HerculesConsoleRmx;
import com.solvato.midi.djconsolermx.MidiReceiver_HerculesDJConsoleRmx;
import com.solvato.midi.eks.otus_raw.MidiReceiver_EKSOtus_Raw;
import com.solvato.midi.eksotus.EKSOtus_MidiActions;
import com.solvato.midi.eksotus.MidiReceiver_EKSOtus;
import com.solvato.midi.eksxp10.MidiConfigDialog_EKS_XP10;
import com.solvato.midi.eksxp10.MidiInfoPanel_EKSXP10;
import com.solvato.midi.eksxp10.MidiReceiver_EKSXP10;
import com.solvato.midi.hercules.Hercules_MidiActions;
import com.solvato.midi.hercules.dj4set.MidiInfoPanel_Hercules_DJ4Set;
import com.solvato.midi.hercules.dj4set.MidiReceiver_HerculesDJConsole_DJ4Set;
import com.solvato.midi.hercules.e2.MidiReceiver_HerculesDJControlMP3_e2;
import com.solvato.midi.hercules.fourmx.MidiReceiver_HerculesDJConsole_4MX;
import com.solvato.midi.hercules.instinct.MidiReceiver_HerculesDJControlInstinct;
import com.solvato.midi.hercules.mk1.MidiConfigDialog_HerculesConsole;
import com.solvato.midi.hercules.mk1.MidiInfoPanel_Hercules;
import com.solvato.midi.hercules.mk1.MidiReceiver_HerculesDJConsole;
import com.solvato.midi.hercules.mk2.MidiReceiver_HerculesDJConsoleMK2;
import com.solvato.midi.hercules.mk4.MidiReceiver_HerculesDJConsole_MK4;
import com.solvato.midi.hercules.mp3.MidiReceiver_HerculesDJControlMP3;
import com.solvato.midi.hercules.rmx2.HerculesDJConsoleRmx2_MidiActions;
import com.solvato.midi.hercules.rmx2.MidiConfigDialog_HerculesConsoleRmx2;
import com.solvato.midi.hercules.rmx2.MidiReceiver_HerculesDJConsoleRmx2;
import com.solvato.midi.hercules.steel.MidiConfigDialog_HerculesDJConsole_Steel;
import com.solvato.midi.hercules.steel.MidiReceiver_HerculesDJConsole_Steel;
import com.solvato.midi.maudio.xponent.ActionMap_MAUDIO_XPONENT;
import com.solvato.midi.maudio.xponent.MidiConfigDialog_xponent;
import com.solvato.midi.maudio.xponent.MidiReceiver_MAUDIO_XPONENT;
import com.solvato.midi.numark.Numark_MidiActions;
import com.solvato.midi.numark.dj2go.MidiConfigDialog_Numark_DJ2GO;
import com.solvato.midi.numark.dj2go.MidiReceiver_Numark_DJ2GO;
import com.solvato.midi.numark.mixtrack_pro.MidiReceiver_Numark_Mixtrack_Pro;
import com.solvato.midi.pioneer.cdj_400.ActionMap_Pioneer_CDJ_400;
import com.solvato.midi.pioneer.cdj_400.MidiReceiver_Pioneer_CDJ_400;
import com.solvato.midi.reloop.ActionMap_Reloop;
import com.solvato.midi.reloop.MidiConfigDialog_Reloop;
import com.solvato.midi.reloop.MidiInfoPanel_Reloop;
import com.solvato.midi.reloop.MidiReceiver_Reloop;
import com.solvato.midi.reloop.jockey3_me.ActionMap_Reloop3_ME;
import com.solvato.midi.reloop.jockey3_me.MidiReceiver_Reloop_Jockey3_ME;
import com.solvato.midi.synq.Synq_MidiActions;
import com.solvato.midi.synq.dmc2000.MidiInfoPanel_Synq_DMC2000;
import com.solvato.midi.synq.dmc2000.MidiReceiver_Sync_DMC2000;
import com.solvato.midi.totalcontrol.ActionMap_TotalControl;
import com.solvato.midi.totalcontrol.MidiConfigDialog_TotalControl;
import com.solvato.midi.totalcontrol.MidiReceiver_TotalControl;
import com.solvato.midi.vestax.vci100.MidiInfoPanel_VestaxVCI_100;
import com.solvato.midi.vestax.vci100.MidiReceiver_VestaxVCI_100;
import com.solvato.midi.vestax.vci100.TR1.MidiReceiver_Vestax_TR1;
import com.solvato.midi.vestax.vci100.VCI100MKII.MidiReceiver_VestaxVCI_100_MKII;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;
import com.solvato.midi.vestax.vci100.typhoon.MidiReceiver_Vestax_typhoon;
import com.solvato.midi.vestax.vci400.MidiConfigDialog_VestaxVCI_400;
import com.solvato.midi.vestax.vci400.MidiReceiver_VestaxVCI_400;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Aufzaehlung von Hardware-Midi-Mappings/-Geraeten
 */
public enum MidiDevicePresetsEnum {

     /**
     * wenn kein Geraet verwendet wird
     */
    NO_DEVICE(null, null, null, "no_device", "/res/pics/midi/use_no_mididevice.png", "/res/pics/midi/use_no_mididevice.png", null, null, null, false),
    
    /**
     * Hercules MK2 * VID_06F8&PID_B100
     */
    HERCULES_MK2(MidiReceiver_HerculesDJConsoleMK2.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B100", "hercules_mk2", "/res/pics/midi/hercules_mk2_connected.png", "/res/pics/midi/hercules_mk2_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    
    /**
     * Hercules MK1  * VID_06F8&PID_B000
     */
    HERCULES_MK1(MidiReceiver_HerculesDJConsole.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B000", "hercules_dj_console", "/res/pics/midi/hercules_mk1_connected.png", "/res/pics/midi/hercules_mk1_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
   
    /**
     * Hercules DJControl MP3 (null)
     */
    HERCULES_DJ_CONTROL_MP3(MidiReceiver_HerculesDJControlMP3.class, MidiConfigDialog_HerculesConsole.class, null, "hercules_control_dj_mp3", "/res/pics/midi/hercules_control_dj_connected.png", "/res/pics/midi/hercules_control_dj_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),

    /**
     * Hercules DJControl MP3 e2 * VID_06F8&PID_B105
     */
    HERCULES_DJ_CONTROL_MP3_E2(MidiReceiver_HerculesDJControlMP3_e2.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B105", "hercules_control_dj_mp3_e2", "/res/pics/midi/hercules_e2_connected.png", "/res/pics/midi/hercules_e2_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    
    /**
     * Hercules DJControl Instinct * VID_06F8&PID_B111
     */
    HERCULES_DJ_CONTROL_INSTINCT(MidiReceiver_HerculesDJControlInstinct.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B111", "hercules_control_dj_instinct", "/res/pics/midi/hercules_instinct_connected.png", "/res/pics/midi/hercules_instinct_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    
    /**
     * Hercules MK4 * VID_06F8&PID_B107
     */
    HERCULES_MK4(MidiReceiver_HerculesDJConsole_MK4.class, MidiConfigDialog_HerculesConsole.class, "VID_06F8&PID_B107", "hercules_control_dj_mk4", "/res/pics/midi/hercules_mk4_connected.png", "/res/pics/midi/hercules_mk4_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
   
    /**
     * Hercules DJConsole 4MX (null)
     */
    HERCULES_4MX(MidiReceiver_HerculesDJConsole_4MX.class, null, null, "hercules_dj_console_4mx", "/res/pics/midi/hercules_4mx_connected.png", "/res/pics/midi/hercules_4mx_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
    
    /**
     * Hercules DJ4SET (VID_06F8&PID_B10C)
     */
    HERCULES_DJ4Set(MidiReceiver_HerculesDJConsole_DJ4Set.class, null, "VID_06F8&PID_B10C", "hercules_dj4set", "/res/pics/midi/hercules_dj4set_connected.png", "/res/pics/midi/hercules_dj4set_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules_DJ4Set(), false),
    
    /**
     * Hercules DJControl RMX * VID_06F8&PID_B101
     */
    HERCULES_RMX(MidiReceiver_HerculesDJConsoleRmx.class, MidiConfigDialog_HerculesConsoleRmx.class, "VID_06F8&PID_B101", "hercules_dj_console_rmx", "/res/pics/midi/hercules_rmx_connected.png", "/res/pics/midi/hercules_rmx_not_connected.png", HerculesDJConsoleRmx_MidiActions.class, "Hercules_RMX_MidiActions", new MidiInfoPanel_Hercules(), false),
    
    /**
     * Hercules DJControl RMX2 * VID_06F8&PID_B113
     */
    HERCULES_RMX2(MidiReceiver_HerculesDJConsoleRmx2.class, MidiConfigDialog_HerculesConsoleRmx2.class, "VID_06F8&PID_B113", "hercules_dj_console_rmx2", "/res/pics/midi/hercules_rmx2_connected.png", "/res/pics/midi/hercules_rmx2_not_connected.png", HerculesDJConsoleRmx2_MidiActions.class, "Hercules_RMX2_MidiActions", new MidiInfoPanel_Hercules(), false),
    
    /**
     * Hercules DJControl Steel VID_06F8&PID_B102
     */
    HERCULES_STEEL(MidiReceiver_HerculesDJConsole_Steel.class, MidiConfigDialog_HerculesDJConsole_Steel.class, "VID_06F8&PID_B102", "hercules_dj_control_steel", "/res/pics/midi/hercules_steel_connected.png", "/res/pics/midi/hercules_steel_not_connected.png", Hercules_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanel_Hercules(), false),
   
    /**
     * Behringer BCD2000
     */
    BEHRINGER_BCD2000(MidiReceiver_BCD2000.class, MidiConfigDialog_BCD2000.class, null, "bcd2000", "/res/pics/midi/bcd2000_connected.png", "/res/pics/midi/bcd2000_not_connected.png", ActionMap_BCD2000.class, null, new MidiInfoPanel_BCD2000(), false),
    
    /**
     * Behringer BCD3000
     */
    BEHRINGER_BCD3000(MidiReceiver_BCD3000.class, MidiConfigDialog_BCD2000.class, null, "bcd3000", "/res/pics/midi/bcd3000_connected.png", "/res/pics/midi/bcd3000_not_connected.png", ActionMap_BCD3000.class, null, new MidiInfoPanel_BCD2000(), false),
    
    /**
     * Numark TotalControl 
     */
    NUMARK_TOTAL_CONTROL(MidiReceiver_TotalControl.class, MidiConfigDialog_TotalControl.class, "VID_15E4&PID_0021", "numark_total_control", "/res/pics/midi/numark_totalcontrol_connected.png", "/res/pics/midi/numark_totalcontrol_not_connected.png", ActionMap_TotalControl.class, null, new MidiInfoPanelEmpty(), false),
    
    /**
     * NUMARK_MIXTRACK_PRO
     */
    NUMARK_MIXTRACK_PRO(MidiReceiver_Numark_Mixtrack_Pro.class, null, null, "numark_mixtrack_pro", "/res/pics/midi/numark_mixtrack_connected.png", "/res/pics/midi/numark_mixtrack_not_connected.png", Numark_MidiActions.class, "Numark_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * NUMARK_DJ2GO VID_15E4&PID_0027
     */
    NUMARK_DJ2GO(MidiReceiver_Numark_DJ2GO.class, MidiConfigDialog_Numark_DJ2GO.class, "VID_15E4&PID_0027", "numark_dj2go", "/res/pics/midi/numark_dj2go_connected.png", "/res/pics/midi/numark_dj2go_not_connected.png", Numark_MidiActions.class, "Numark_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * MAUDIO_XPONENT
     */
    MAUDIO_XPONENT(MidiReceiver_MAUDIO_XPONENT.class, MidiConfigDialog_xponent.class, "VID_0763&PID_2016", "maudio_xponent", "/res/pics/midi/maudio_xponent_connected.png", "/res/pics/midi/maudio_xponent_not_connected.png", ActionMap_MAUDIO_XPONENT.class, null, new MidiInfoPanelEmpty(), false),
    
    /**
     * DENON_HC4500
     */
    DENON_HC4500(MidiReceiver_DenonHC4500.class, MidiConfigDialog_DenonHC4500.class, "VID_154E&PID_5002", "denon_hc4500", "/res/pics/midi/denon_hc4500_win_connected.png", "/res/pics/midi/denon_hc4500_win_disconnected.png", Denon_MidiActions.class, "Hercules_HC4500_MidiActions", new MidiInfoPanel_DenonHC4500(), false),
   
    /**
     * DENON_SC2000
     */
    DENON_SC2000(MidiReceiver_Denon_DNSC2000.class, MidiConfigDialog_Denon_DNSC2000.class, null, "denon_sc2000", "/res/pics/midi/denon_sc2000_connected.png", "/res/pics/midi/denon_sc2000_not_connected.png", com.solvato.midi.denon.Denon_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanelEmpty(), false),
   
    /**
     * DENON_MC6000 * VID_154E&PID_5013
     */
    DENON_MC6000(MidiReceiver_Denon_DNMC6000.class, null, "VID_154E&PID_5013", "denon_mc6000", "/res/pics/midi/denon_mc6000_connected.png", "/res/pics/midi/denon_mc6000_not_connected.png", com.solvato.midi.denon.Denon_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanelEmpty(), false),

    /**
     * DENON_MC3000  * VID_154E&PID_5015
     */
    DENON_MC3000(MidiReceiver_Denon_DNMC3000.class, null, "VID_154E&PID_5015", "denon_mc3000", "/res/pics/midi/denon_mc3000_connected.png", "/res/pics/midi/denon_mc3000_not_connected.png", com.solvato.midi.denon.Denon_MidiActions.class, "Hercules_MidiActions", new MidiInfoPanelEmpty(), false),
   
    /**
     * VESTAX_VCI_100
     */
    VESTAX_VCI_100(MidiReceiver_VestaxVCI_100.class, null, "VID_1AA1&PID_0010", "vestax_vci_100", "/res/pics/midi/vestax_vci100_connected.png", "/res/pics/midi/vestax_vci100_not_connected.png", Vestax_MidiActions.class, "Vestax_MidiActions", new MidiInfoPanel_VestaxVCI_100(), false),
    
    /**
     * Vestax VCI 400
     */
    VESTAX_VCI_400(MidiReceiver_VestaxVCI_400.class, MidiConfigDialog_VestaxVCI_400.class, "VID_1AA1&PID_0231", "vestax_vci_400", "/res/pics/midi/vestax_vci400_connected.png", "/res/pics/midi/vestax_vci400_not_connected.png", Vestax_MidiActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * VESTAX_VCI_100_MK2
     */
    VESTAX_VCI_100_MK2(MidiReceiver_VestaxVCI_100_MKII.class, null, null, "vestax_vci_100_mkII", "/res/pics/midi/vestax_vci100mkii_connected.png", "/res/pics/midi/vestax_vci100mkii_not_connected.png", Vestax_MidiActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * VESTAX_TR1
     */
    VESTAX_TR1(MidiReceiver_Vestax_TR1.class, null, "VID_1AA1&PID_0060", "vestax_tr1", "/res/pics/midi/vestax_tr1_connected.png", "/res/pics/midi/vestax_tr1_not_connected.png", Vestax_MidiActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * VESTAX_TYPHOON
     */
    VESTAX_TYPHOON(MidiReceiver_Vestax_typhoon.class, null, "VID_1AA1&PID_0121", "vestax_typhoon", "/res/pics/midi/vestax_typhoon_connected.png", "/res/pics/midi/vestax_typhoon_not_connected.png", Vestax_MidiActions.class, "Vestax_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * American Audio DP2 * VID_0A4A&PID_AA01
     */
    AMERICAN_AUDIO_DP(MidiReceiver_AmericanAudio_DP2.class, MidiConfigDialog_AmericanAudio_DP2.class, "VID_0A4A&PID_AA01", "aa_dp2", "/res/pics/midi/aa_dp2_connected.png", "/res/pics/midi/aa_dp2_not_connected.png", AmericanAudioDP2_MidiActions.class, "AmericanAudioDP2_MidiActions", new MidiInfoPanel_AmericanAudio_DP2(),false),

    /**
     * AmericanAudioRadius1000
     */
    AMERICAN_AUDIO_RADIUS_1000(MidiReceiver_AmericanAudio_Radius1000.class, MidiConfigDialog_AmericanAudio_Radius1000.class, null, "aa_radius1000", "/res/pics/midi/aa_radius1000_connected.png", "/res/pics/midi/aa_radius1000_not_connected.png", AmericanAudioRadius1000_MidiActions.class, "AmericanAudioRadius1000_MidiActions", new MidiInfoPanel_AmericanAudio_Radius1000(), false),

    /**
     * American Audio VMS4
     */
    AMERICAN_AUDIO_VMS4(MidiReceiver_VMS4.class, MidiConfigDialog_VMS4.class, null, "vms4", "/res/pics/midi/aa_vms4_connected.png", "/res/pics/midi/aa_vms4_not_connected.png", AmericanAudioRadius1000_MidiActions.class, "AmericanAudioRadius1000_MidiActions", new MidiInfoPanelEmpty(), false),

    
    /**
     * Reloop
     */
    RELOOP(MidiReceiver_Reloop.class, MidiConfigDialog_Reloop.class, null, "reloop", "/res/pics/midi/reloop_dj_connected.png", "/res/pics/midi/reloop_dj_not_connected.png", ActionMap_Reloop.class, null, new MidiInfoPanel_Reloop(), false),

    /**
     * Reloop Jockey 3 ME
     */
    RELOOP3_ME(MidiReceiver_Reloop_Jockey3_ME.class, MidiConfigDialog_Reloop.class, "VID_200C&PID_1019", "reloop3me", "/res/pics/midi/reloop_me3_digital_jockey_connected.png", "/res/pics/midi/reloop_me3_digital_jockey_not_connected.png", ActionMap_Reloop3_ME.class, null, new MidiInfoPanel_Reloop(), false), 
    
    /**
     * EKS XP10
     */
    EKS_XP10(MidiReceiver_EKSXP10.class, MidiConfigDialog_EKS_XP10.class, null, "eks_xp10", "/res/pics/midi/eks_xp10_connected.png", "/res/pics/midi/eks_xp10_not_connected.png", EKSOtus_MidiActions.class, "EKSOtus_MidiActions", new MidiInfoPanel_EKSXP10(), false),
    
    /**
     * EKS Otus
     */
    EKS_OTUS(MidiReceiver_EKSOtus.class, null, null, "eks_otus", "/res/pics/midi/eks_otus_connected.png", "/res/pics/midi/eks_otus_not_connected.png", EKSOtus_MidiActions.class, "EKSOtus_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * EKS Otus Raw! 
     */
    EKS_OTUS_RAW(MidiReceiver_EKSOtus_Raw.class, null, null, "eks_otus_raw", "/res/pics/midi/eks_otus_raw_connected.png", "/res/pics/midi/eks_otus_raw_not_connected.png", EKSOtus_MidiActions.class, "EKSOtus_MidiActions", new MidiInfoPanelEmpty(), false),
    
    /**
     * Bome
     */
    BOME(MidiReceiver_BomeMidiTranslater.class, MidiConfigDialog_BomeMidiTranslater.class, null, "bome_mt_out", "/res/pics/midi/bome_miditranslator_connected.png", "/res/pics/midi/bome_miditranslator_not_connected.png", Bome_MidiActions.class, "Bome_MidiActions", new MidiInfoPanel_BomeMidiTranslater(), false),
    
    /**
     * Synq DMC 2000
     */
    SYNC_DMC2000(MidiReceiver_Sync_DMC2000.class, null, "VID_200C&PID_1010", "sync_dmc2000", "/res/pics/midi/synq_dmc2000_connected.png", "/res/pics/midi/synq_dmc2000_not_connected.png", Synq_MidiActions.class, "Synq_MidiActions", new MidiInfoPanel_Synq_DMC2000(), false),
  
    /**
     * Pioneer CDJ 400
     */
    PIONEER_CDJ_400(MidiReceiver_Pioneer_CDJ_400.class, null, null, "pioneer_cdj_400", "/res/pics/midi/pioneer_cdj_400_connected.png", "/res/pics/midi/pioneer_cdj_400_not_connected.png", ActionMap_Pioneer_CDJ_400.class, null, new MidiInfoPanelEmpty(), false),

    /**
     * Sonstiges Midi-Geraet
     */
    MANUAL(OtherMidiDeviceReceiver.class, null, null, "other_midi_device", "/res/pics/midi/other_device.png", "/res/pics/midi/other_device.png", null, null, null, false),
    /**
     * The declaration order of the constants above is the order values() returns, so it decides
     * which constant wins whenever more than one would match in the finders below; NO_DEVICE has
     * no receiver class, UMID-only lookups still find it, and MANUAL has neither product ID nor
     * info panel.
     */
    ;

    /**
     * Static fields of an enum are initialised only after all constants are built, so the
     * constructor must not use this logger; only the static helpers, which run later, log through
     * it.
     */
    private static Logger logger = Logger.getLogger(MidiDevicePresetsEnum.class.getName());
    
    /**
     * Created once per constant in the constructor, so every caller of getSetupMidiDevice or
     * getSetupMidiDeviceByProductID gets the same object and sees any image or state change made
     * to it by others.
     */
    private SetupMidiDevice setupMidiDevice = null;
    
    /**
     * Assigned from a raw Class in the constructor, so the generic type is not checked;
     * newInstance on it yields whatever subclass the constant named, cast to MidiReceiver_AC at
     * the call sites.
     */
    private Class<MidiReceiver_AC> receiverClass;
    /**
     * Null for constants that pass no dialog class, so callers must handle a missing configuration
     * dialog.
     */
    private Class<MidiConfigPanel_AC> midiConfigClass;
    /**
     * USB VID/PID fragment such as "VID_06F8&PID_B100" matched case-insensitively as a substring
     * of a system device name; null means the device can only be found by UMID or receiver class
     * name.
     */
    private String productID;
    /**
     * Raw Class, because the constants pass either a *_MidiActions or an ActionMap_* type; null
     * for NO_DEVICE and MANUAL.
     */
    private Class actionsClass;
    /**
     * Alias string paired with the actions class; null wherever an ActionMap_* class is given, and
     * several constants share the same alias.
     */
    private String midiXStreamAlias;
    /**
     * Built with new when the enum class initialises, so each panel exists from first use of any
     * constant and the one instance is handed out on every lookup; null for NO_DEVICE and MANUAL.
     */
    private MidiInfoPanel_AC infoPanel;
    /**
     * Passed as false by every constant listed here.
     */
    private boolean useNewMidiMap;
    /**
     * Set from the constructor argument, which doubles as the SetupMidiDevice key and as the value
     * getByDeviceUMID compares against.
     */
    private String deviceUMID = null;
    /**
     * Lazy cache filled by getDeviceName(); stays null until first requested.
     */
    private String deviceName = null;
    private MidiReceiver_AC receiver;

    /**
     * Constructor
     * 
     * @param receiverClass Class des MidiReceivers
     * @param productID USB-Kennung (VID/PID) des Geraets
     * @param deviceUMID UniqueMIDIIdentifier
     * @param connectedPicPath Pfad des Bildes das angezeigt werden soll wenn das Device connected ist
     * @param notConnectedPicPath Pfad des Bildes das angezeigt werden soll wenn das Device nicht connected ist
     */
    private MidiDevicePresetsEnum(Class receiverClass, Class midiConfigClass, String productID, String deviceUMID, String connectedPicPath, String notConnectedPicPath, Class actionsClass, String midiXStreamAlias, MidiInfoPanel_AC infoPanel, boolean useNewMidiMap) {
        // The two image paths are not stored; they are turned into URLs once below and kept only
        // inside setupMidiDevice.
        this.receiverClass = receiverClass;
        this.midiConfigClass = midiConfigClass;
        this.productID = productID;
        this.actionsClass = actionsClass;
        this.midiXStreamAlias = midiXStreamAlias;
        this.infoPanel = infoPanel;
        this.useNewMidiMap = useNewMidiMap;

        // Stored before SetupMidiDevice is built so both hold the same identifier passed in the
        // constant declaration.
        this.deviceUMID = deviceUMID;
      
        // A new SetupMidiDevice per constant keyed by the UMID; for NO_DEVICE the key is
        // "no_device".
        setupMidiDevice = new SetupMidiDevice(deviceUMID);
        // Paths start with "/" so Class.getResource resolves them from the classpath root rather
        // than relative to this package; a missing resource yields a null URL.
        setupMidiDevice.setPicURLConnected(this.getClass().getResource(connectedPicPath));
        setupMidiDevice.setPicURLNotConnected(this.getClass().getResource(notConnectedPicPath));
        // Puts every device into the not-connected image state at startup, before any hardware
        // detection has run.
        setupMidiDevice.showPicNotConnected();
    
        
    }
    
    /**
     * liest das UMID eines MidiReceivers aus, oder null wenn Class null
     * @param receiverClass
     * @return
     */
    private static String getDeviceUMID(Class receiverClass) {
        // Null class gives null instead of attempting reflection.
        if(receiverClass == null) {
            return null;
        }
        // Instantiates a throwaway receiver only to ask it for its UMID, so the receiver class
        // needs an accessible no-argument constructor.
        try {
            // Class.newInstance also propagates exceptions thrown by the receiver's constructor,
            // which the two catches below do not intercept.
            MidiReceiver_AC mr = (MidiReceiver_AC) receiverClass.newInstance();
            return mr.getDeviceUMID();
        } catch (InstantiationException ex) {
            logger.log(Level.WARNING, "",ex);
        } catch (IllegalAccessException ex) {
            logger.log(Level.WARNING, "",ex);
        }
        // Reached only after one of the reflection failures above was logged.
        return null;
    }
    
     /**
     * Get MidiInputMap class.
     * Before getting the class it will be set as default.
     * If another class default is requested, it should be set back
     *
     * @param receiverClass
     * @return
     */
    public static UMMidiInputMap_AC getMidiInputMap(Class receiverClass) {
        // Null receiver class returns null before any preference is touched.
        if(receiverClass == null) {
            return null;
        }
        try {
            // Writes the receiver class into mapping slot 0 of MidiPreferences before the receiver
            // is created, so anything the receiver reads from that slot sees this class; the write
            // stays in place even when instantiation fails, and the caller must restore the
            // previous class itself.
            MidiPreferences.getInstance().setMidiMappingClass(0, receiverClass);
            // A fresh receiver is built each call, so the returned input map belongs to an
            // instance nobody else holds.
            MidiReceiver_AC mr = (MidiReceiver_AC)receiverClass.newInstance();
            // The map comes from the receiver's own getMidiInputMap; this method only supplies the
            // preference setup and reflection around it.
            return mr.getMidiInputMap();
        } catch (InstantiationException ex) {
            logger.log(Level.WARNING, "",ex);
        } catch (IllegalAccessException ex) {
            logger.log(Level.WARNING, "",ex);
        }
        // Reached only after a logged reflection failure; the preference change made above is not
        // undone.
        return null;
    }
    
    /**
     * 
     * @param receiverClassName
     * @return vorsicht ! liefert immer eine neue Instanz der Receiver Klasse zurueck.
     */
    public static MidiReceiver_AC getReceiverClassByName(String receiverClassName) {
        // Null name returns null instead of scanning.
        if(receiverClassName == null) {
            return null;
        }
        // The try wraps the whole loop, so a failing instantiation of the matching class stops the
        // scan and the method returns null.
        try {
            // Compares the fully qualified class name, e.g.
            // "com.solvato.midi.reloop.MidiReceiver_Reloop" matches RELOOP; the first constant in
            // declaration order whose receiver class has that name wins.
            for(MidiDevicePresetsEnum midiDevice : values()) {
                // NO_DEVICE has no receiver class; the null check keeps getName from failing on
                // it.
                if(midiDevice.getMidiReceiverClass() != null
                        && midiDevice.getMidiReceiverClass().getName().equals(receiverClassName)) {
                    // A new receiver instance on every call, never a cached one, so state set on a
                    // previous result is not carried over.
                    return midiDevice.getMidiReceiverClass().newInstance();
                }
            }
        } catch (InstantiationException ex) {
            logger.log(Level.WARNING, "",ex);
        } catch (IllegalAccessException ex) {
            logger.log(Level.WARNING, "",ex);
        }
        // Null covers both "no constant has this class name" and "instantiation failed".
        return null;
    }

    /**
     * @return Returns a MidiInfoPanel_AC object to the given MidiMapping. If not found existing class, return an empty class.
     */
    public static MidiInfoPanel_AC getInfoPanelByReceiverClassName(String receiverClassName){
        // A null name yields a fresh empty panel rather than null, so callers can always add the
        // result to a UI.
        if(receiverClassName == null) {
            return new MidiInfoPanelEmpty();
        }

        // Same first-match scan by fully qualified receiver class name as getReceiverClassByName,
        // but without reflection.
        for(MidiDevicePresetsEnum midiDevice : values()) {
            if(midiDevice.getMidiReceiverClass() != null
                    && midiDevice.getMidiReceiverClass().getName().equals(receiverClassName)) {
                // Returns the shared panel built at enum initialisation, not a copy; for MANUAL
                // the stored panel is null, so that null is what comes back.
                return midiDevice.getInfoPanel();
            }
        }
        // Unknown class names get a new MidiInfoPanelEmpty on each call.
        return new MidiInfoPanelEmpty();
    }

    
    
    
    /**
     * liest den Namen eines MidiReceivers aus, oder null wenn Class null, "" bei Fehler
     * @param receiverClass
     * @return
     */
    private static String getDeviceName(Class receiverClass) {
        // Null class gives null, so NO_DEVICE keeps a null name and getDeviceName re-enters this
        // branch on each call.
        if(receiverClass == null) {
            return null;
        }
        // Creates a throwaway receiver only to read its display name.
        try {
            MidiReceiver_AC mr = (MidiReceiver_AC) receiverClass.newInstance();
            return mr.getDeviceName();
        } catch (InstantiationException ex) {
            logger.log(Level.WARNING, "",ex);
        } catch (IllegalAccessException ex) {
            logger.log(Level.WARNING, "",ex);
        }
        // Reflection failures give "" rather than null; since the cache in getDeviceName tests for
        // null, the "" is kept and no retry happens.
        return "";
    }
    
    /**
     * Looks a constant up by its exact, case-sensitive UMID, e.g. "bcd2000" gives
     * BEHRINGER_BCD2000 while "BCD2000" gives null.
     */
    public static MidiDevicePresetsEnum getByDeviceUMID(String deviceUMID) {
        // Null input returns null rather than matching any constant.
        if(deviceUMID == null) {
            return null;
        }
        // First match in declaration order; every constant has a non-null UMID, so the null check
        // never filters one out.
        for(MidiDevicePresetsEnum midiDevice : values()) {
            if(midiDevice.getDeviceUMID() != null
                    && midiDevice.getDeviceUMID().equals(deviceUMID)) {
                return midiDevice;
            }
        }
        // Null when no constant carries the given UMID.
        return null;
    }
    
    /**
     * uebergebene ProductID ist uebergeben Name - convertiert auf DeviceUMID
     * 
     * @param productID Geraetename, der die USB-Kennung enthaelt
     * @return DeviceUMID des passenden Geraets oder null
     */
    public static String getUMIDByProductID(String productID) {
        // Null device name returns null before lowercasing.
        if(productID == null) {
            return null;
        }
        // Both sides are lowercased and the stored ID only has to occur somewhere inside the given
        // name, e.g. "USB\VID_06F8&PID_B113&MI_00" contains "vid_06f8&pid_b113" and yields
        // "hercules_dj_console_rmx2".
        for(MidiDevicePresetsEnum midiDevice : values()) {
            // Constants without a product ID are skipped, so devices such as BEHRINGER_BCD2000 can
            // never be found this way.
            if( midiDevice.getProductID() != null
                    && productID.toLowerCase().contains(midiDevice.getProductID().toLowerCase())) {
                // Stops at the first containing match, so if two IDs both appeared in one name the
                // earlier constant would win.
                return midiDevice.getDeviceUMID();
            }
        }
        // Null when no stored ID occurs in the name.
        return null;
    }
    
     /**
     * uebergebene ProductID ist der uebergene als Geraetename.
     * @param productID
     * @return
     */
    public static SetupMidiDevice getSetupMidiDeviceByProductID(String productID) {
        // Null name returns null before any string operations.
        if (productID == null) {
            return null;
        }
        // Same case-insensitive substring rule and scan order as getUMIDByProductID, but returns
        // the shared SetupMidiDevice so the caller can update that device's state directly.
        for(MidiDevicePresetsEnum midiDevice : values()) {
            if( midiDevice.getProductID() != null
                    && productID.toLowerCase().contains(midiDevice.getProductID().toLowerCase())) {
                return midiDevice.getSetupMidiDevice();
            }
        }            
        // Null when no product ID matched; callers then have no setup object to update.
        return null;
    }
    
    /**
     * Pfad der XML-Datei fuer ein manuelles Mapping
     * @return URL der XML-Datei im Verzeichnis midimaps
     */
    public static URL getMidiMapXMLFile(String mapName){
        // Null map name returns null rather than building a path ending in "null.xml".
        if(mapName == null) {
            return null;
        }
        // Base directory comes from SystemPreferences, so the result depends on that configured
        // application data folder.
        String mapPath = SystemPreferences.getInstance().getAppDataDirectory().getAbsolutePath();

        // Builds <appData>/midimaps/<mapName>.xml, e.g. mapName "mymap" gives
        // ".../midimaps/mymap.xml"; the name is used as given, with no check for separators in it.
        String xmlFile = mapPath + File.separator + "midimaps" + File.separator + mapName + ".xml";
        File file = null;
        
        // Only the path is built; whether the file exists is not checked, so the URL may point to
        // nothing.
        file = new File(xmlFile);
        URL xmlURL = null;
        try {
            // Converts through URI first so that spaces and other special characters in the path
            // are escaped in the resulting file URL.
            xmlURL = file.toURI().toURL();
            return xmlURL;
            
        } catch (MalformedURLException ex) {
            logger.log(Level.WARNING, "",ex);
        }
        // Reached only if URL conversion threw and the exception was logged.
        return null;
            
    }

    /**
     * @return the midiConfigClass
     */
    public final Class<MidiConfigPanel_AC> getMidiConfigClass() {
        // Null for constants that have no configuration dialog, e.g. HERCULES_4MX and MANUAL.
        return midiConfigClass;
    }

    /**
     * @return the receiverClass
     */
    public final Class<MidiReceiver_AC> getMidiReceiverClass() {
        // Null only for NO_DEVICE; every other constant names a receiver class.
        return receiverClass;
    }

    /**
     * @return the setupMidiDevice
     */
    public final SetupMidiDevice getSetupMidiDevice() {
        // Same instance every call, shared with getSetupMidiDeviceByProductID.
        return setupMidiDevice;
    }

    /**
     * @return the productID
     */
    public final String getProductID() {
        // Null for devices identified without a USB ID.
        return productID;
    }

    /**
     * @return the deviceUMID
     */
    public final String getDeviceUMID() {
        // Never null for the constants shown; it is the value the UMID lookups compare.
        return deviceUMID;
    }

    /**
     * @return the deviceName
     */
    public final String getDeviceName() {
        // Lazily reads the name by instantiating the receiver once; concurrent first calls may
        // each instantiate one, which only costs a redundant lookup.
        if (deviceName == null) {
            // Calls the private static overload, which may return null (NO_DEVICE) or ""
            // (reflection failure); only null leads to another attempt on the next call.
            deviceName = getDeviceName(receiverClass);
        }
        // Cached value from then on, except for the null case described above.
        return deviceName;
    }

    /**
     * Overridden so UI components that render enum values via toString show the receiver's device
     * name instead of the constant name.
     */
    @Override
    public final String toString() {
        // May instantiate a receiver on first call, and returns null for NO_DEVICE.
        return getDeviceName();
    }

    /**
     * @return the actionsClass
     */
    public final Class getActionsClass() {
        // Either a *_MidiActions or an ActionMap_* class, or null for NO_DEVICE and MANUAL;
        // callers must check the type themselves.
        return actionsClass;
    }

    /**
     * @return the midiXStreamAlias
     */
    public final String getMidiXStreamAlias() {
        // Null wherever the constant uses an ActionMap_* class, and also for NO_DEVICE and MANUAL.
        return midiXStreamAlias;
    }

    /**
     * @return the infoPanel
     */
    public final MidiInfoPanel_AC getInfoPanel() {
        // Shared instance built at enum initialisation; null for NO_DEVICE and MANUAL.
        return infoPanel;
    }

    /**
     * @return the useNewMidiMap
     */
    public final boolean isUseNewMidiMap() {
        // False for every constant declared in this enum.
        return useNewMidiMap;
    }
    
   
}
