/*
 * Reads an IBM Rational Data Architect file into a MIR model. run scans the option list for the
 * file name and the target version. It then chooses PhysicalModelImport for a .dbm name or
 * LogicalModelImport for a .ldm name, and validates the model that comes back. A model is returned
 * only when both the import and the validation succeed; every failure path returns null instead of
 * throwing, after logging.
 */
package MITI.bridges.ibm.models.Import;

import MITI.bridges.OptionInfo;
import MITI.bridges.javabridge.JavaImportBridge;
import MITI.messages.MIR.MIRC;
import MITI.messages.MIRIbmRationalDataArchitect.MBC_RDA;
import MITI.sdk.MIRModel;
import MITI.sdk.validation.MIRValidation;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;

import java.io.File;
import java.util.ArrayList;

/**
 * Imports an IBM Rational Data Architect physical (.dbm) or logical (.ldm)
 * model file into a MIR model, then validates the result.
 */

public class MIRIbmRationalDataArchitectImport extends JavaImportBridge
{
	// Bridge option names.
	public static String BO_RDA_PATH   				= MBC_RDA.BP_RATIONAL_DATA_ARCHITECT_INSTALL_DIRECTORY.getText();
	
	public static final String OptionVersion = MBC_RDA.BP_VERSION.getText();
	public static final String OptionVersion611 = MBC_RDA.BP_VERSION_ENUM_6_1_FP1.getText();
	public static final String OptionVersion610 = MBC_RDA.BP_VERSION_ENUM_6_1.getText();
	public static final String OptionVersion700 = MBC_RDA.BP_VERSION_ENUM_7_0.getText();
	    
	public MIRIbmRationalDataArchitectImport()
	{
		super();
   	}


   	//******************************************************************************/
    // JavaImportBridge Interface ( subclass must implement this interface )
    //******************************************************************************
   	public MIRModel run(ArrayList subOptionInfo)
    {
   		MIRModel theSdkModel = null;

        try
        {
            String fileName = "";
			int targetVersion = 700;
			
            // Options are matched by exact name, and a later option with the same name overwrites
            // an earlier one. Without a File option the name stays empty and falls through to the
            // unknown-extension branch.
            for (int i=0;i<subOptionInfo.size();i++)
            {
            	OptionInfo option = (OptionInfo)subOptionInfo.get(i);

				if(option.getName().equals("File"))
				{
					fileName = option.getValue();
				}
				else if(option.getName().equals(OptionVersion))
				{
						// A version value matching none of the three choices leaves targetVersion
						// at its default of 700.
						if(option.getValue().equals(OptionVersion611))
						{
							targetVersion = 611;
						}
						else if(option.getValue().equals(OptionVersion610))
						{
						   targetVersion = 610;
						}
						else if(option.getValue().equals(OptionVersion700))
						{
						   targetVersion = 700;
						}
				}
			}

			// Only the last path element is checked, and it is lower-cased first, so "Model.DBM"
			// is also treated as a physical model.
			if(new File(fileName).getName().toLowerCase().endsWith(".dbm"))
			{
				PhysicalModelImport physicalModelImport = new PhysicalModelImport(MIRLogger.getLogger());
				theSdkModel = physicalModelImport.importPhysicalModel(fileName, targetVersion);
			}
            else if (new File(fileName).getName().toLowerCase().endsWith(".ldm")) 
            {
            	LogicalModelImport logicalModelImport = new LogicalModelImport(MIRLogger.getLogger());
            	theSdkModel = logicalModelImport.importLogicalModel(fileName, targetVersion);
            }
			else
            {
            	// An unsupported extension is logged with the file name, and no importer runs.
            	MBC_RDA.ERR_UNKNOWN_FILE_EXTENSION.log(fileName);
            	return null;
            } 
			// Nothing was imported
			if(theSdkModel == null)
			{
				return null;
			}
			// Validate model against MIR Validator at debug level
			if(MIRValidation.validate(theSdkModel, MIRValidation.VALID_DEBUG, MIRLogger.getLogger()))
			{
				return theSdkModel;
			}

            return null;
        }
        catch (Throwable e)
        {
			int prevLevel = MIRLogger.getLogger().getLevel();
			MIRLogger.getLogger().setLocalLevel(MessageLiteral.DEBUG);
			String msg = e.getMessage();
			// An exception with no message is logged by its toString, so the log still names the
			// exception type.
			if ( msg == null || msg.length()==0)
			{
				msg = e.toString();
			}
			//debug level
			MIRC.EXCEPTION.log(e,msg);
			MIRLogger.getLogger().setLocalLevel(prevLevel);
			// Errors stop here instead of propagating, so callers see only a null model.
			return null;
        }
    }  // End:run()

    public static void main(String[] args)
    {
        System.out.println("Please use test cases to test this bridge.");
    } // End:main()
} // End:class
