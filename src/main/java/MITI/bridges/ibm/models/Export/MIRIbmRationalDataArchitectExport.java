/*
 * Writes a MIR model out as IBM Rational Data Architect model files. run reads the bridge options
 * and throws when the base file name, directory, design level or target database is missing. It
 * then parses the X and Y scales, uses the model name when the base name is empty, and picks
 * logical output, physical output or both from the design level. The model goes to
 * LogicalModelExport for a .ldm file and to PhysicalModelExport for a .dbm file, both under the
 * same directory and base name. Any failure is logged at debug level and rethrown as a
 * MIRException.
 */
package MITI.bridges.ibm.models.Export;

import MITI.MIRException;
import MITI.bridges.OptionInfo;
import MITI.bridges.javabridge.JavaExportBridge;
import MITI.messages.MIR.MIRC;
import MITI.messages.MIRIbmRationalDataArchitect.MBC_RDA;
import MITI.sdk.MIRModel;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exports a MIR model to IBM Rational Data Architect as a logical (.ldm)
 * and/or physical (.dbm) model file, depending on the Design Level option.
 */

public class MIRIbmRationalDataArchitectExport extends JavaExportBridge
{
	 // Bridge option names.
    public static String BO_RDA_PATH = MBC_RDA.BP_RATIONAL_DATA_ARCHITECT_INSTALL_DIRECTORY.getText();
    /**
     * Each option name is the text of an MBC_RDA message, and run passes these texts as the keys
     * to OptionInfo.getOptionValue.
     */
    public static String BO_BASE_FILE_NAME = MBC_RDA.BP_BASE_FILE_NAME.getText();
    public static String BO_DESIGN_LEVEL = MBC_RDA.BP_DESIGN_LEVEL.getText();
    public static String BO_DESIGN_LEVEL_LOGICAL = MBC_RDA.BP_DESIGN_LEVEL_ENUM_LOGICAL_ONLY.getText();
    public static String BO_DESIGN_LEVEL_PHYSICAL = MBC_RDA.BP_DESIGN_LEVEL_ENUM_PHYSICAL_ONLY.getText();
    public static String BO_DESIGN_LEVEL_AUTODETECT = MBC_RDA.BP_DESIGN_LEVEL_ENUM_AUTO_DETECT.getText();
    public static String BO_TARGET_DB = MBC_RDA.BP_TARGET_DATABASE.getText();
    public static String BO_TD_AUTODETECT = MBC_RDA.BP_TARGET_DATABASE_ENUM_AUTO_DETECT.getText();
    public static String BO_X_SCALE = MBC_RDA.BP_SCALE__IN____FOR_X_COORDINATES.getText();
    public static String BO_Y_SCALE = MBC_RDA.BP_SCALE__IN____FOR_Y_COORDINATES.getText();
    
    /**
     * run compares the version option's value against these three choice texts with equals and
     * turns a match into 611, 610 or 700.
     */
    public static final String OptionVersion = MBC_RDA.BP_VERSION.getText();
	public static final String OptionVersion611 = MBC_RDA.BP_VERSION_ENUM_6_1_FP1.getText();
	public static final String OptionVersion610 = MBC_RDA.BP_VERSION_ENUM_6_1.getText();
	public static final String OptionVersion700 = MBC_RDA.BP_VERSION_ENUM_7_0.getText();
	    
    public static HashMap Mir2RdaEntityAttributes = new HashMap();
    
    //******************************************************************************/
    // JavaExportBridge Interface (subclass must implement this interface )
    //******************************************************************************/

    /////////////////////////////////////////////////////////////////////
    // JavaExportBridge.run()
    //
    public void run(MIRModel theSdkModel, ArrayList options) throws MIRException
    {
        // Every failure, including the MIRExceptions thrown here for missing options, lands in the
        // catch below and is wrapped in a new MIRException.
        try
        {
           // Check Options:
           String baseName = (String) OptionInfo.getOptionValue(options, BO_BASE_FILE_NAME);
           if( baseName == null)
           {
               throw new MIRException("Could not find '"+BO_BASE_FILE_NAME+"' configuration option");
           }
           
           String dir = (String) OptionInfo.getOptionValue(options, "Directory");
           if( dir == null)
           {
               throw new MIRException("Could not find 'Directory' configuration option");
           }
           
           String designLevelOption = (String) OptionInfo.getOptionValue(options, BO_DESIGN_LEVEL);

           if( designLevelOption == null)
           {
               throw new MIRException("Could not find '"+BO_DESIGN_LEVEL+"' configuration option");
           }
           
           String targetDB = (String)OptionInfo.getOptionValue(options, BO_TARGET_DB);
           
           if(targetDB == null){
           	  throw new MIRException("Could not find '"+BO_TARGET_DB+"' configuration option");
           }

		   String scaleXstring = (String) OptionInfo.getOptionValue(options, BO_X_SCALE);
		   String scaleYstring = (String) OptionInfo.getOptionValue(options, BO_Y_SCALE);		
           int scaleX;
           try{
           	// Integer.parseInt throws NumberFormatException for a null or non-numeric value, so a
           	// missing or bad scale becomes 100; for example "abc" gives 100, while "150" gives
           	// 150.
           	scaleX = Integer.parseInt(scaleXstring);
           }catch(NumberFormatException ne){
           	scaleX = 100;
           }
           int scaleY;
           try{
           	scaleY = Integer.parseInt(scaleYstring);
           }catch(NumberFormatException ne){
           	scaleY = 100;
           }           
           
           // Only an empty base name falls back to the model name; a non-empty name is used as
           // given.
           if ( 0 == baseName.length() )
           {
               // Default to model name:
               baseName = theSdkModel.getName();
           }

           // The .ldm or .dbm extension is appended below, per design level.
           String pathName = dir + File.separator + baseName;
           
           // Flags that determine which ModelExport class we are going to use to work:
           boolean oneIsPhysical = false;     // Used to trigger PhysicalModelExport class usage.
           boolean oneIsLogical = false;      // Used to trigger LogicalModelExport class usage.

           // compareTo returns 0 only on an exact, case-sensitive match. A design level matching
           // none of the three choices leaves both flags false, so nothing is written and run
           // returns normally.
           if ( 0 == designLevelOption.compareTo( BO_DESIGN_LEVEL_LOGICAL ) )
           {
               oneIsLogical = true;
           }
           else if ( 0 == designLevelOption.compareTo(BO_DESIGN_LEVEL_PHYSICAL) )
           {
               oneIsPhysical = true;
           }
           // For "Auto-detect", decide from the design level of the model.
           else if(0 == designLevelOption.compareTo(BO_DESIGN_LEVEL_AUTODETECT) )
           {
               // With auto-detect, model design level 1 means logical only, 2 physical only and 0
               // both; any other level leaves both flags false, so no file is written.
               if( 1 == theSdkModel.getDesignLevel()    )
               {
                   oneIsLogical = true;
               }
               else if( 2 == theSdkModel.getDesignLevel()    )
               {
                       oneIsPhysical = true;
               }
               else if( 0 == theSdkModel.getDesignLevel() ) // Generic.
               {
                   oneIsLogical = true;
                   oneIsPhysical = true;
               }
           }

           // Get OptionInfo for Target Application version and define an integer accordingly
           String optionInfoVersion = (String) OptionInfo.getOptionValue(options,OptionVersion);
           // Stays 700 when the version option is missing or matches none of the three known choices.
           int targetVersion = 700;
           // equals on the constant tolerates a null option value, which keeps the default of 700.
           if(OptionVersion611.equals(optionInfoVersion))
           {
			 targetVersion = 611;
		   }
		   else if(OptionVersion610.equals(optionInfoVersion))
           {
		     targetVersion = 610;
		   }
		   else if(OptionVersion700.equals(optionInfoVersion))
           {
		     targetVersion = 700;
		   }
           // Now process the file:
           if (oneIsLogical)
           {
               MIRLogger mirLogger = MIRLogger.getLogger();
               //create a model export instance
               LogicalModelExport modelExport = new LogicalModelExport(mirLogger);

				// When both flags are set, the logical file is written first; if it fails, the
				// catch is reached and the physical file is not written.
				modelExport.exportModel(theSdkModel, pathName + ".ldm" ,scaleX,scaleY,targetVersion
				);
           } // End:oneIsLogical

           if (oneIsPhysical)
           {
               MIRLogger mirLogger = MIRLogger.getLogger();
               PhysicalModelExport modelExport = new PhysicalModelExport(mirLogger);
               // Only the physical export receives the target database option, and it writes to
               // the same path with the .dbm extension.
               modelExport.exportModel(theSdkModel, pathName + ".dbm",targetDB,scaleX,scaleY,targetVersion);
           } // End:oneIsPhysical

           return;
        }
        catch (Throwable e)
        {
            // Log at debug level, then rethrow as MIRException
            int prevLevel = MIRLogger.getLogger().getLevel();
            MIRLogger.getLogger().setLocalLevel(MessageLiteral.DEBUG);
            MIRC.EXCEPTION.log(e, e.getMessage());
            MIRLogger.getLogger().setLocalLevel(prevLevel);
            // The original throwable is kept as the cause of the new MIRException, so callers can
            // still reach it.
            throw new MIRException(MIRC.EXCEPTION.getMessage(e.getMessage()), e);
        }
    } // End:run()

	/////////////////////////////////////////////////////////////////////
    //	main() method
    //
    public static void main(String[] args)
    {
        // main does no export; it only prints a message.
        System.out.println ("please use test cases to test this bridge.");
    } // End:main()
} // End:class
