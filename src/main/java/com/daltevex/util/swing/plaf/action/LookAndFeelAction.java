/*
 * Builds one shared catalogue of look-and-feel toggle actions as public static instances of
 * concrete subclasses, and groups them into ordered arrays that callers pick from for different
 * menus. The two static lookups scan LOOK_AND_FEEL_ACTIONS from the start and return the first
 * fit: one matches a key and keeps only actions whose exist() is true, the other matches the class
 * of the look and feel UIManager has installed. Each constant is a single object shared by every
 * array and caller, so the applet flag, root components and resources model set on it are seen by
 * all users. Subclasses supply exist() and may override getClassname() and active().
 */
package com.daltevex.util.swing.plaf.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.swing.action.ToggleAction;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.function.Supplier;

import javax.swing.UIManager;

/**
 * Base class for actions that sets the look & feel.
 *
 */
public abstract class LookAndFeelAction extends ToggleAction {

    /**
     * Both class names are read from UIManager once, when this class is initialized, so they
     * follow the platform and settings in force at that moment and are not re-read later. Because
     * SYSTEM and CROSSPLATFORM come before METAL, GTK, WINDOWS and MOTIF in LOOK_AND_FEEL_ACTIONS,
     * if one of them reports the same class name as a later entry, getCurrentLookAndFeelName
     * returns the earlier entry's name.
     */
    public static LookAndFeelAction SYSTEM = new ClassnameLookAndFeelAction("system", "System", UIManager.getSystemLookAndFeelClassName());
    public static LookAndFeelAction CROSSPLATFORM = new ClassnameLookAndFeelAction("crossplatform", "Cross Platform", UIManager.getCrossPlatformLookAndFeelClassName());
    /**
     * DALTEVEX is built the same way as METAL but is a separate instance. Where both report the
     * same name or class name, DALTEVEX wins the lookups below because it comes before METAL in
     * LOOK_AND_FEEL_ACTIONS.
     */
    public static LookAndFeelAction METAL = new MetalLookAndFeelAction();
    /**
     * Unlike METAL and DALTEVEX, which use the no-argument constructor, OCEAN is built from three
     * strings.
     */
    public static LookAndFeelAction OCEAN = new MetalLookAndFeelAction("ocean", "Ocean", "ocean");
    /**
     * These class names are plain string literals, not class references, so this file compiles
     * even when the named packages are absent.
     */
    public static LookAndFeelAction GTK = new ClassnameLookAndFeelAction("gtk", "GTK", "com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
    public static LookAndFeelAction WINDOWS = new ClassnameLookAndFeelAction("windows", "Windows", "com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    public static LookAndFeelAction MOTIF = new ClassnameLookAndFeelAction("motif", "Motif", "com.sun.java.swing.plaf.motif.MotifLookAndFeel");

    // Additional Look & Feel not included in the JRE
    public static LookAndFeelAction KUNSTOFF = new ClassnameLookAndFeelAction("kunstoff", "Kunstoff", "com.incors.plaf.kunststoff.KunststoffLookAndFeel");
    /**
     * SUBSTANCE and SUBSTANCE_BUSINESS are passed the same class name string. If both report it
     * from getClassname(), getCurrentLookAndFeelName returns SUBSTANCE's name, because SUBSTANCE
     * is listed first.
     */
    public static LookAndFeelAction SUBSTANCE = new ClassnameLookAndFeelAction("substance", "Substance", "org.pushingpixels.substance.api.skin.SubstanceBusinessLookAndFeel", true);

    // Substance
    public static LookAndFeelAction SUBSTANCE_BUSINESS = new ClassnameLookAndFeelAction("substance-business", "Substance Business", "org.pushingpixels.substance.api.skin.SubstanceBusinessLookAndFeel",true);
    public static LookAndFeelAction SUBSTANCE_BUSINESSBLUESTEEL = new ClassnameLookAndFeelAction("substance-businessbluesteel", "Substance Business Blue Steel", "org.pushingpixels.substance.api.skin.SubstanceBusinessBlueSteelLookAndFeel", true);
    public static LookAndFeelAction SUBSTANCE_GRAPHITE = new ClassnameLookAndFeelAction("substance-graphite", "Substance Graphite", "org.pushingpixels.substance.api.skin.SubstanceGraphiteLookAndFeel", true);
    public static LookAndFeelAction SUBSTANCE_GRAPHITEGLASS = new ClassnameLookAndFeelAction("substance-graphiteglass", "Substance GraphiteGlass", "org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel", true);
    public static LookAndFeelAction SUBSTANCE_GRAPHITEAQUA = new ClassnameLookAndFeelAction("substance-graphiteaqua", "Substance GraphiteAqua", "org.pushingpixels.substance.api.skin.SubstanceGraphiteAquaGlassLookAndFeel", true);
    public static LookAndFeelAction SUBSTANCE_MISTAQUA = new ClassnameLookAndFeelAction("substance-mistaqua", "Substance Mist Aqua", "org.pushingpixels.substance.api.skin.SubstanceMistAquaLookAndFeel", true);

    // FlatLaf
    public static LookAndFeelAction FLAT_LIGHT = new ClassnameLookAndFeelAction("flat-light", "FlatLaf Light", "com.formdev.flatlaf.FlatLightLaf", true);
    public static LookAndFeelAction FLAT_DARK = new ClassnameLookAndFeelAction("flat-dark", "FlatLaf Dark", "com.formdev.flatlaf.FlatDarkLaf", true);
    public static LookAndFeelAction FLAT_INTELLIJ = new ClassnameLookAndFeelAction("flat-intellij", "FlatLaf Intellij", "com.formdev.flatlaf.FlatIntelliJLaf", true);
    public static LookAndFeelAction FLAT_DARCULA = new ClassnameLookAndFeelAction("flat-darcula", "FlatLaf Darcula", "com.formdev.flatlaf.FlatDarculaLaf", true);
    public static LookAndFeelAction FLAT_MAC_LIGHT = new ClassnameLookAndFeelAction("flat-mac-light", "FlatLaf Mac Light", "com.formdev.flatlaf.themes.FlatMacLightLaf", true);
    public static LookAndFeelAction FLAT_MAC_DARK = new ClassnameLookAndFeelAction("flat-mac-dark", "FlatLaf Mac Dark", "com.formdev.flatlaf.themes.FlatMacDarkLaf", true);

    // Radiance
    public static LookAndFeelAction RADIANCE_BUSINESS = new ClassnameLookAndFeelAction("radiance-business", "Radiance Business", "org.pushingpixels.radiance.theming.api.skin.RadianceBusinessLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_BUSINESS_BLUE_STEEL = new ClassnameLookAndFeelAction("radiance-business-bluesteel", "Radiance Business Blue Steel", "org.pushingpixels.radiance.theming.api.skin.RadianceBusinessBlueSteelLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_BUSINESS_BLACK_STEEL = new ClassnameLookAndFeelAction("radiance-business-blacksteel", "Radiance Business Black Steel", "org.pushingpixels.radiance.theming.api.skin.RadianceBusinessBlackSteelLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_CREME = new ClassnameLookAndFeelAction("radiance-creme", "Radiance Creme", "org.pushingpixels.radiance.theming.api.skin.RadianceCremeLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_CREME_COFFEE = new ClassnameLookAndFeelAction("radiance-cremecoffee", "Radiance Creme Coffee", "org.pushingpixels.radiance.theming.api.skin.RadianceCremeCoffeeLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_SAHARA = new ClassnameLookAndFeelAction("radiance-sahara", "Radiance Sahara", "org.pushingpixels.radiance.theming.api.skin.RadianceSaharaLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_MODERATE = new ClassnameLookAndFeelAction("radiance-moderate", "Radiance Moderate", "org.pushingpixels.radiance.theming.api.skin.RadianceModerateLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_NEBULA = new ClassnameLookAndFeelAction("radiance-nebula", "Radiance Nebula", "org.pushingpixels.radiance.theming.api.skin.RadianceNebulaLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_NEBULA_AMETHYST = new ClassnameLookAndFeelAction("radiance-nebulaamethyst", "Radiance Nebula Amethyst", "org.pushingpixels.radiance.theming.api.skin.RadianceNebulaAmethystLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_NEBULA_BRICKWALL = new ClassnameLookAndFeelAction("radiance-nebulabrickwall", "Radiance Nebula Brick Wall", "org.pushingpixels.radiance.theming.api.skin.RadianceNebulaBrickWallLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_AUTUMN = new ClassnameLookAndFeelAction("radiance-autumn", "Radiance Autumn", "org.pushingpixels.radiance.theming.api.skin.RadianceAutumnLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_MIST_SILVER = new ClassnameLookAndFeelAction("radiance-mistsilver", "Radiance Mist Silver", "org.pushingpixels.radiance.theming.api.skin.RadianceMistSilverLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_MIST_AQUA = new ClassnameLookAndFeelAction("radiance-mistaqua", "Radiance Mist Aqua", "org.pushingpixels.radiance.theming.api.skin.RadianceMistAquaLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_DUST = new ClassnameLookAndFeelAction("radiance-dust", "Radiance Dust", "org.pushingpixels.radiance.theming.api.skin.RadianceDustLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_DUST_COFFEE = new ClassnameLookAndFeelAction("radiance-dustcoffee", "Radiance Dust Coffee", "org.pushingpixels.radiance.theming.api.skin.RadianceDustCoffeeLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GEMINI = new ClassnameLookAndFeelAction("radiance-gemini", "Radiance Gemini", "org.pushingpixels.radiance.theming.api.skin.RadianceGeminiLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_MARINER = new ClassnameLookAndFeelAction("radiance-mariner", "Radiance Mariner", "org.pushingpixels.radiance.theming.api.skin.RadianceMarinerLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_SENTINEL = new ClassnameLookAndFeelAction("radiance-sentinel", "Radiance Sentinel", "org.pushingpixels.radiance.theming.api.skin.RadianceSentinelLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_CERULEAN = new ClassnameLookAndFeelAction("radiance-cerulean", "Radiance Cerulean", "org.pushingpixels.radiance.theming.api.skin.RadianceCeruleanLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GREEN_MAGIC = new ClassnameLookAndFeelAction("radiance-greenmagic", "Radiance Green Magic", "org.pushingpixels.radiance.theming.api.skin.RadianceGreenMagicLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_TWILIGHT = new ClassnameLookAndFeelAction("radiance-twilight", "Radiance Twilight", "org.pushingpixels.radiance.theming.api.skin.RadianceTwilightLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_NIGHT_SHADE = new ClassnameLookAndFeelAction("radiance-nightshade", "Radiance Night Shade", "org.pushingpixels.radiance.theming.api.skin.RadianceNightShadeLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_MAGELLAN = new ClassnameLookAndFeelAction("radiance-magellan", "Radiance Magellan", "org.pushingpixels.radiance.theming.api.skin.RadianceMagellanLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_BLUEPRINT = new ClassnameLookAndFeelAction("radiance-blueprint", "Radiance Blueprint", "org.pushingpixels.radiance.theming.api.skin.RadianceBlueprintLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE = new ClassnameLookAndFeelAction("radiance-graphite", "Radiance Graphite", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE_CHALK = new ClassnameLookAndFeelAction("radiance-graphitechalk", "Radiance Graphite Chalk", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteChalkLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE_AQUA = new ClassnameLookAndFeelAction("radiance-graphiteaqua", "Radiance Graphite Aqua", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteAquaLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE_ELECTRIC = new ClassnameLookAndFeelAction("radiance-graphiteelectric", "Radiance Graphite Electric", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteElectricLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE_GOLD = new ClassnameLookAndFeelAction("radiance-graphitegold", "Radiance Graphite Gold", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteGoldLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE_SIENNA = new ClassnameLookAndFeelAction("radiance-graphitesienna", "Radiance Graphite Sienna", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteSiennaLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE_SUNSET = new ClassnameLookAndFeelAction("radiance-graphitesunset", "Radiance Graphite Sunset", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteSunsetLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_GRAPHITE_GLASS = new ClassnameLookAndFeelAction("radiance-graphiteglass", "Radiance Graphite Glass", "org.pushingpixels.radiance.theming.api.skin.RadianceGraphiteGlassLookAndFeel", true);
    public static LookAndFeelAction RADIANCE_RAVEN = new ClassnameLookAndFeelAction("radiance-raven", "Radiance Raven", "org.pushingpixels.radiance.theming.api.skin.RadianceRavenLookAndFeel", true);

    // Synthetica
    public static LookAndFeelAction SYNTHETICA_STANDARD = new SyntheticaLookAndFeelAction("synthetica", "Standard", "de.javasoft.synthetica.standard.SyntheticaStandardLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_SIMPLE2D = new SyntheticaLookAndFeelAction("synthetica-simple2d", "Simple 2D", "de.javasoft.synthetica.simple2d.SyntheticaSimple2DLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_BLACKEYE = new SyntheticaLookAndFeelAction("synthetica-blackeye", "Black Eye", "de.javasoft.synthetica.blackeye.SyntheticaBlackEyeLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_BLACKMOON = new SyntheticaLookAndFeelAction("synthetica-blackmoon", "Black Moon", "de.javasoft.synthetica.blackmoon.SyntheticaBlackMoonLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_BLACKSTAR = new SyntheticaLookAndFeelAction("synthetica-blackstar", "Black Star", "de.javasoft.synthetica.blackstar.SyntheticaBlackStarLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_BLUEICE = new SyntheticaLookAndFeelAction("synthetica-blueice", "Blue Ice", "de.javasoft.synthetica.blueice.SyntheticaBlueIceLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_BLUEMOON = new SyntheticaLookAndFeelAction("synthetica-bluemoon", "Blue Moon", "de.javasoft.synthetica.bluemoon.SyntheticaBlueMoonLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_BLUESTEEL = new SyntheticaLookAndFeelAction("synthetica-bluesteel", "Blue Steel", "de.javasoft.synthetica.bluesteel.SyntheticaBlueSteelLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_CLASSY = new SyntheticaLookAndFeelAction("synthetica-classy", "Classy", "de.javasoft.synthetica.classy.SyntheticaClassyLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_DARK = new SyntheticaLookAndFeelAction("synthetica-dark", "Dark", "de.javasoft.synthetica.dark.SyntheticaDarkLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_GREENDREAM = new SyntheticaLookAndFeelAction("synthetica-greendream", "Green Dream", "de.javasoft.synthetica.greendream.SyntheticaGreenDreamLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_MAUVEMETALLIC = new SyntheticaLookAndFeelAction("synthetica-mauvemetallic", "Mauve Metallic", "de.javasoft.synthetica.mauvemetallic.SyntheticaMauveMetallicLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_ORANGEMETALLIC = new SyntheticaLookAndFeelAction("synthetica-orangemetallic", "Orange Metallic", "de.javasoft.synthetica.orangemetallic.SyntheticaOrangeMetallicLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_PLAIN = new SyntheticaLookAndFeelAction("synthetica-plain", "Plain", "de.javasoft.synthetica.plain.SyntheticaPlainLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_SILVERMOON = new SyntheticaLookAndFeelAction("synthetica-silvermoon", "Silver Moon", "de.javasoft.synthetica.silvermoon.SyntheticaSilverMoonLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_SKYMETALLIC = new SyntheticaLookAndFeelAction("synthetica-skymetalic", "Sky Metalic", "de.javasoft.synthetica.skymetallic.SyntheticaSkyMetallicLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_WHITEVISION = new SyntheticaLookAndFeelAction("synthetica-whitevision", "White Vision", "de.javasoft.synthetica.whitevision.SyntheticaWhiteVisionLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_ALUOXIDE = new SyntheticaLookAndFeelAction("synthetica-aluoxide", "Alu Oxide", "de.javasoft.synthetica.aluoxide.SyntheticaAluOxideLookAndFeel");
    public static LookAndFeelAction SYNTHETICA_BLUELIGHT = new SyntheticaLookAndFeelAction("synthetica-bluelight", "Blue Light", "de.javasoft.synthetica.bluelight.SyntheticaBlueLightLookAndFeel");

    /**
     * NIMBUS is the last entry of LOOK_AND_FEEL_ACTIONS, so it is matched only when no earlier
     * action fits. It also appears in INFOSCOPE_LOOK_AND_FEEL_ACTIONS and
     * SYNTH_LOOK_AND_FEEL_ACTIONS, but not in SYNTHETICA_LOOK_AND_FEEL_ACTIONS,
     * TREEMAP_LOOK_AND_FEEL_ACTIONS or HIGH_D_LOOK_AND_FEEL_ACTIONS.
     */
    public static LookAndFeelAction NIMBUS = new ClassnameLookAndFeelAction("nimbus", "Nimbus", "javax.swing.plaf.nimbus.NimbusLookAndFeel");

    public static LookAndFeelAction DALTEVEX = new MetalLookAndFeelAction();
    /**
     * DALTEVEX_DARK is declared before DALTEVEX_LIGHT, but the arrays list LIGHT first. Lookup and
     * display order come from the arrays, not from the order of the declarations.
     */
    public static LookAndFeelAction DALTEVEX_DARK = new DaltevexDarkLookAndFeelAction();
    public static LookAndFeelAction DALTEVEX_LIGHT = new DaltevexLightLookAndFeelAction();

    /**
     * SYNTHETICA_SILVERMOON must stay declared above this line: a static initializer cannot read a
     * later field by its simple name. The object passed in is the same shared instance that the
     * Synthetica arrays hold, so state set on either reference is visible through the other.
     */
    public static LookAndFeelAction METABOLICINSIGHT = new MetabolicInsightLookAndFeelAction(SYNTHETICA_SILVERMOON);

    /**
     * Holds every action declared above, each once, and is the only array the two static lookups
     * scan. Order is significant: both lookups return the first match, so moving an entry can
     * change which action a key or class name resolves to. Every element must be declared above
     * this initializer, or the array cannot read it. The fields are not final, so reassigning one
     * of the constants later does not change what this array holds.
     */
    public static LookAndFeelAction[] LOOK_AND_FEEL_ACTIONS = {DALTEVEX, DALTEVEX_LIGHT, DALTEVEX_DARK, METABOLICINSIGHT,
                                                             SYSTEM, CROSSPLATFORM, METAL, OCEAN, GTK, WINDOWS, MOTIF,
                                                             KUNSTOFF, SUBSTANCE, SUBSTANCE_BUSINESS, SUBSTANCE_BUSINESSBLUESTEEL,
                                                             SUBSTANCE_GRAPHITE, SUBSTANCE_GRAPHITEGLASS, SUBSTANCE_GRAPHITEAQUA, SUBSTANCE_MISTAQUA,
                                                             FLAT_LIGHT, FLAT_DARK, FLAT_INTELLIJ, FLAT_DARCULA, FLAT_MAC_LIGHT, FLAT_MAC_DARK,
                                                             RADIANCE_BUSINESS, RADIANCE_BUSINESS_BLUE_STEEL, RADIANCE_BUSINESS_BLACK_STEEL,
                                                             RADIANCE_CREME, RADIANCE_CREME_COFFEE,
                                                             RADIANCE_SAHARA, RADIANCE_MODERATE,
                                                             RADIANCE_NEBULA, RADIANCE_NEBULA_AMETHYST, RADIANCE_NEBULA_BRICKWALL,
                                                             RADIANCE_AUTUMN, RADIANCE_MIST_SILVER, RADIANCE_MIST_AQUA,
                                                             RADIANCE_DUST, RADIANCE_DUST_COFFEE,
                                                             RADIANCE_GEMINI, RADIANCE_MARINER, RADIANCE_SENTINEL, RADIANCE_CERULEAN,
                                                             RADIANCE_GREEN_MAGIC, RADIANCE_TWILIGHT, RADIANCE_NIGHT_SHADE, RADIANCE_MAGELLAN,
                                                             RADIANCE_BLUEPRINT,
                                                             RADIANCE_GRAPHITE, RADIANCE_GRAPHITE_CHALK, RADIANCE_GRAPHITE_AQUA, RADIANCE_GRAPHITE_ELECTRIC,
                                                             RADIANCE_GRAPHITE_GOLD, RADIANCE_GRAPHITE_SIENNA, RADIANCE_GRAPHITE_SUNSET, RADIANCE_GRAPHITE_GLASS,
                                                             RADIANCE_RAVEN,
                                                             SYNTHETICA_STANDARD, SYNTHETICA_ALUOXIDE, SYNTHETICA_SIMPLE2D, SYNTHETICA_BLACKEYE, SYNTHETICA_BLACKMOON, SYNTHETICA_BLACKSTAR, SYNTHETICA_BLUEICE, SYNTHETICA_BLUELIGHT,
                                                             SYNTHETICA_BLUEMOON, SYNTHETICA_BLUESTEEL, SYNTHETICA_CLASSY, SYNTHETICA_DARK,
                                                             SYNTHETICA_GREENDREAM, SYNTHETICA_MAUVEMETALLIC, SYNTHETICA_ORANGEMETALLIC, SYNTHETICA_PLAIN,
                                                             SYNTHETICA_SILVERMOON, SYNTHETICA_SKYMETALLIC, SYNTHETICA_WHITEVISION,
                                                             NIMBUS};

    /**
     * Holds a subset of the shared instances, starting with SYSTEM and then the three DALTEVEX
     * entries, the Synthetica entries and NIMBUS. Changing an element here does not affect the
     * lookups, which read only LOOK_AND_FEEL_ACTIONS.
     */
    public static LookAndFeelAction[] INFOSCOPE_LOOK_AND_FEEL_ACTIONS = {SYSTEM,
                                                                          DALTEVEX, DALTEVEX_LIGHT, DALTEVEX_DARK,
                                                                          SYNTHETICA_STANDARD, SYNTHETICA_ALUOXIDE, SYNTHETICA_SIMPLE2D, SYNTHETICA_BLACKEYE, SYNTHETICA_BLACKMOON, SYNTHETICA_BLACKSTAR, SYNTHETICA_BLUEICE, SYNTHETICA_BLUELIGHT,
                                                                          SYNTHETICA_BLUEMOON, SYNTHETICA_BLUESTEEL, SYNTHETICA_CLASSY, SYNTHETICA_DARK,
                                                                          SYNTHETICA_GREENDREAM, SYNTHETICA_MAUVEMETALLIC, SYNTHETICA_ORANGEMETALLIC, SYNTHETICA_PLAIN,
                                                                          SYNTHETICA_SILVERMOON, SYNTHETICA_SKYMETALLIC, SYNTHETICA_WHITEVISION, NIMBUS};
    
    /**
     * Lists the Synthetica entries in the same order as SYNTHETICA_LOOK_AND_FEEL_ACTIONS, with
     * NIMBUS added at the end.
     */
    public static LookAndFeelAction[] SYNTH_LOOK_AND_FEEL_ACTIONS = {
                                                            SYNTHETICA_STANDARD, SYNTHETICA_ALUOXIDE, SYNTHETICA_SIMPLE2D, SYNTHETICA_BLACKEYE, SYNTHETICA_BLACKMOON, SYNTHETICA_BLACKSTAR, SYNTHETICA_BLUEICE, SYNTHETICA_BLUELIGHT,
                                                            SYNTHETICA_BLUEMOON, SYNTHETICA_BLUESTEEL, SYNTHETICA_CLASSY, SYNTHETICA_DARK,
                                                            SYNTHETICA_GREENDREAM, SYNTHETICA_MAUVEMETALLIC, SYNTHETICA_ORANGEMETALLIC, SYNTHETICA_PLAIN,
                                                            SYNTHETICA_SILVERMOON, SYNTHETICA_SKYMETALLIC, SYNTHETICA_WHITEVISION, NIMBUS};
    
    /**
     * SYNTHETICA_LOOK_AND_FEEL_ACTIONS and TREEMAP_LOOK_AND_FEEL_ACTIONS hold the same elements in
     * the same order but are separate array objects, so writing into one leaves the other
     * unchanged.
     */
    public static LookAndFeelAction[] SYNTHETICA_LOOK_AND_FEEL_ACTIONS = {
                                                            SYNTHETICA_STANDARD, SYNTHETICA_ALUOXIDE, SYNTHETICA_SIMPLE2D, SYNTHETICA_BLACKEYE, SYNTHETICA_BLACKMOON, SYNTHETICA_BLACKSTAR, SYNTHETICA_BLUEICE, SYNTHETICA_BLUELIGHT,
                                                            SYNTHETICA_BLUEMOON, SYNTHETICA_BLUESTEEL, SYNTHETICA_CLASSY, SYNTHETICA_DARK,
                                                            SYNTHETICA_GREENDREAM, SYNTHETICA_MAUVEMETALLIC, SYNTHETICA_ORANGEMETALLIC, SYNTHETICA_PLAIN,
                                                            SYNTHETICA_SILVERMOON, SYNTHETICA_SKYMETALLIC, SYNTHETICA_WHITEVISION};
    
    public static LookAndFeelAction[] TREEMAP_LOOK_AND_FEEL_ACTIONS = {
                                                            SYNTHETICA_STANDARD, SYNTHETICA_ALUOXIDE, SYNTHETICA_SIMPLE2D, SYNTHETICA_BLACKEYE, SYNTHETICA_BLACKMOON, SYNTHETICA_BLACKSTAR, SYNTHETICA_BLUEICE, SYNTHETICA_BLUELIGHT,
                                                            SYNTHETICA_BLUEMOON, SYNTHETICA_BLUESTEEL, SYNTHETICA_CLASSY, SYNTHETICA_DARK,
                                                            SYNTHETICA_GREENDREAM, SYNTHETICA_MAUVEMETALLIC, SYNTHETICA_ORANGEMETALLIC, SYNTHETICA_PLAIN,
                                                            SYNTHETICA_SILVERMOON, SYNTHETICA_SKYMETALLIC, SYNTHETICA_WHITEVISION};
    
    /**
     * Holds a six-entry Synthetica subset, in the same relative order as the other Synthetica
     * arrays.
     */
    public static LookAndFeelAction[] HIGH_D_LOOK_AND_FEEL_ACTIONS = {
                                                            SYNTHETICA_ALUOXIDE, SYNTHETICA_BLACKEYE, SYNTHETICA_BLUELIGHT,
                                                            SYNTHETICA_DARK, SYNTHETICA_PLAIN, SYNTHETICA_WHITEVISION
                                                                      };

    /**
     * Resolves a key to an action by scanning LOOK_AND_FEEL_ACTIONS in order. The name must not be
     * null, since name.equals is called on the first element. The method returns null when no
     * action with that name reports exist() as true.
     */
    public static LookAndFeelAction findLookAndFeelAction(String name, boolean isApplet) {
        for (LookAndFeelAction action : LOOK_AND_FEEL_ACTIONS) {
            if (name.equals(action.getName())) {
                // Sets the flag before the exist() check and on the shared instance, so the flag
                // stays changed for every holder of this action even when exist() then returns
                // false and the search goes on.
                action.setApplet(isApplet);
                // A name match whose exist() is false does not end the search: a later entry with
                // the same name can still be returned.
                if (action.exist()) {
                    return action;
                }
            }
        }
        return null;
    }

    public static String getCurrentLookAndFeelName() {
        // Compares the exact runtime class name of the installed look and feel. An installed
        // subclass of a listed look and feel therefore matches nothing.
        final String className = UIManager.getLookAndFeel().getClass().getName();
        for (LookAndFeelAction action : LOOK_AND_FEEL_ACTIONS) {
            // The base getClassname() returns null, and a non-null String never equals null, so an
            // action that does not override it is never returned here.
            if (className.equals(action.getClassname())) {
                return action.getName();
            }
        }
        // Returns null when the installed look and feel's class is not reported by any action in
        // LOOK_AND_FEEL_ACTIONS, for example when it was installed by other code.
        return null;
    }

    /**
     * Set through the three setRootComponents overloads, each of which replaces the previous
     * supplier. It is read through get() each time it is used, so the supplier decides whether the
     * component set is fixed or current.
     */
    protected Supplier<Iterable<Component>> rootComponents;
    /**
     * Stays null until setResourcesModel is called. Like the other instance state, it belongs to a
     * shared constant and so is shared by every caller.
     */
    protected ResourcesModel resourcesModel;
    /**
     * The key that findLookAndFeelAction compares and that getCurrentLookAndFeelName returns. It
     * is fixed at construction.
     */
    private final String name;
    /**
     * Derived from the label. For example, the label "Nimbus" gives "Nimbus Look and Feel".
     */
    protected final String description;
    /**
     * False until setApplet is called. findLookAndFeelAction overwrites it on each action it
     * matches by name.
     */
    private boolean isApplet = false;

    public LookAndFeelAction(String name, String label) {
        super(label);
        this.name = name;
        this.description = label + " Look and Feel";
        // Publishes the derived description under the standard Swing Action key SHORT_DESCRIPTION.
        putValue(SHORT_DESCRIPTION, description);
    }

    /**
     * Stores the supplier unchanged, so each later get() asks it again. This lets the caller
     * supply a component set that changes over time.
     */
    public void setRootComponents(Supplier<Iterable<Component>> rootComponents) {
        this.rootComponents = rootComponents;
    }

    public void setRootComponents(final Iterable<Component> rootComponents) {
        this.rootComponents = new Supplier<Iterable<Component>>() {
            @Override
            public Iterable<Component> get() {
                // Returns the same Iterable object on every call, so if it is a mutable
                // collection, later additions and removals by the caller are seen.
                return rootComponents;
            }
        };
    }

    /**
     * The emptiness test runs inside get(), not here, and it only examines the array reference,
     * its length and its first element.
     */
    public void setRootComponents(final Component...rootComponents) {
        this.rootComponents = new Supplier<Iterable<Component>>() {
            @Override
            public Iterable<Component> get() {
                // A null array, a zero-length array, or an array whose first element is null gives
                // an empty iterable. So a call with no arguments, or with a single null Component,
                // clears the root set.
                if (rootComponents != null && rootComponents.length > 0 && rootComponents[0] != null) {
                    return new Iterable<Component>() {

                        @Override
                        public Iterator<Component> iterator() {
                            // Arrays.asList wraps the captured array without copying it, so each
                            // new iterator reads whatever the caller has since written into that
                            // array.
                            return Arrays.asList(rootComponents).iterator();
                        }
                    };
                } else {
                    // Returns an immutable empty list, so code that iterates the result sees no
                    // components and needs no null check.
                    return Collections.emptyList();
                }
            }
        };
    }

    /**
     * Only stores the reference. This base class never reads it; the field is protected, so
     * subclasses can.
     */
    public void setResourcesModel(ResourcesModel resourcesModel) {
        this.resourcesModel = resourcesModel;
    }

    public String getName() {
        return name;
    }

    /**
     * Decides availability. findLookAndFeelAction skips a name match whose exist() returns false
     * and returns null if none remains.
     */
    public abstract boolean exist();

    /**
     * The base implementation always reports false.
     */
    public boolean active() {
        return false;
    }

    /**
     * findLookAndFeelAction also calls this before its exist() check. Because the constants are
     * shared, the value set here applies to every caller holding the same action.
     */
    public void setApplet(boolean applet) {
        isApplet = applet;
    }

    public boolean isApplet() {
        return isApplet;
    }

    /**
     * The base returns null, which keeps an action out of getCurrentLookAndFeelName's matches
     * unless a subclass overrides this method.
     */
    public String getClassname() {
        return null;
    }
}
