/*
 * Installs an optional FIPS HTTP feature into an Xcode project by editing the text of its pbxproj
 * file. handleSource reads the whole file into a string and passes it through a fixed chain of
 * private methods, each inserting lines next to an anchor that a regex finds. It writes the result
 * back once at the end, so a step that fails leaves the file on disk as it was. Order matters: the
 * FIPS group must exist before fips_premain.c is attached to it by name. shouldHandleSource allows
 * a run only when the feature is requested and the library name is not yet in the file.
 */
package com.ralsalor.builder.sourcemanager.handlers.ios.fipshttp;

import com.ralsalor.builder.sourcemanager.exception.SourceHandlingException;
import com.ralsalor.builder.sourcemanager.exception.UpgradeException;
import com.ralsalor.builder.sourcemanager.handlers.ios.XcodeProjectSearchPathEntry;
import com.ralsalor.common.xcode.XcodeProjectEntry;
import com.ralsalor.common.xcode.XcodeProjectFrameworkFileEntry;
import com.ralsalor.common.xcode.XcodeUtils;
import com.ralsalor.widget.descriptor.schema.FeaturesContainer;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

public class FipsHttpInstallerSourceHandler extends FipsHttpOptionalFeatureSourceHandler{
 
	/**
	 * Returns true only when the pbxproj can be read, is not empty, does not yet mention the FIPS
	 * HTTP library, and the features container requests FIPSHttp. A read failure returns false
	 * rather than throwing.
	 */
	@Override
	public boolean shouldHandleSource() {
		FeaturesContainer features = getFeatures();
		String pbxFileContent = "";
		try {
			pbxFileContent = getPBXFileContent(getPBXFile());
		} catch (Exception e) {
			return false;
		}
		return !pbxFileIsEmpty(pbxFileContent)
				&& !pbxFileHasFipsHttpFiles(pbxFileContent)
				&& features != null && features.getFIPSHttp() != null;
	}

	@Override
	public void handleSource() throws SourceHandlingException {    
		File pbxFile = getPBXFile();
		// Reads pbxFile content
		String pbxFileContent = "";
		try {
			pbxFileContent = getPBXFileContent(pbxFile);
		} catch (Exception e) {
			throw new UpgradeException(
					"Upgrade process - cannot update content of pbxproj file", e);
		}
		
		// Each step takes the latest content and returns a new string. Nothing reaches disk until
		// writeChangesToFile, so an exception partway through discards every earlier insertion.
		try {
            // Add "FIPS" folder    
            pbxFileContent = addFipsGroup(pbxFileContent);    
            
            //add Library Search Path
            pbxFileContent = addFipsLibrarySearchPath(pbxFileContent);
            
            // Add build artifacts
            pbxFileContent = addFipsBuildArtifacts(pbxFileContent);
            
            //Add fips_premain.c source
            pbxFileContent = addFipsPreMainCSource(pbxFileContent);
            
            pbxFileContent = addFipsLinkerOptionForceLoad(pbxFileContent);
            
            //Add entries for the FIPS libraries
            pbxFileContent = addFipsProjectEntries(pbxFileContent);
            
            //Add FIPS Force load option
            pbxFileContent = addFIPSFoceLoadLinkerOption(pbxFileContent);
            
            
            // Writes changes to pbx file
            writeChangesToFile(pbxFile, pbxFileContent);
            
		} catch (IOException e) {
            throw new SourceHandlingException(
                    "Source handling process - cannot update content of pbxproj file", e);
		} catch (UpgradeException e) {
            // Rewraps the failure with the fixed upgrade message and keeps the original exception
            // as its cause.
            throw new UpgradeException(
                    "Upgrade process - cannot update content of pbxproj file", e);
		}
	}
	

	/**
	 * Adds a force_load pair for the FIPS HTTP archive to the linker flags. With LIBRARY_HTTPFIPS
	 * equal to libfipshttp.a, the inserted text is two lines, "-force_load", and
	 * "\"$(SRCROOT)/FipsHttp/libfipshttp.a\"", each led by five tabs. The uninstaller's removal
	 * pattern matches exactly this pair.
	 */
	private String addFIPSFoceLoadLinkerOption(String pbxFileContent)
			throws UpgradeException {
            // Section data of the newly added forced loaded libs that will be add to the linker options build string in the pdx proj file
            String fipsForceLoadLibs = "\t\t\t\t\t\"-force_load\",\n\t\t\t\t\t\"\\\"$(SRCROOT)/FipsHttp/"+ LIBRARY_HTTPFIPS + "\\\"\",\n";

            // Matches the existing force_load pair for the Ralsalor static library; if that pair
            // is absent the FIPS force_load is not placed.
            String pbxForceLoadBaseLibsRegex = "\"-force_load\",\r?\n.*WorklightSDK/libWorklightStaticLibProject\\.a.*\r?\n";

            // The anchor regex uses \r?\n so it matches with either line ending. Any failure is
            // rethrown as an UpgradeException that carries only the message, so the original cause
            // and stack trace are not kept.
            try {
                // Find and add the entry of the FIPS forceload libs after - RalsalorSDK/libRalsalorStaticLibProject.a
                // that is why the last boolean param - addAfterMatchedRegex is true
                pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent,
                		pbxForceLoadBaseLibsRegex, fipsForceLoadLibs, true);
            } catch (Exception e) {
                throw new UpgradeException(e.getMessage());
            }
		   return pbxFileContent;
	}

	/**
	 * Inserts library search path to FIPS folder
	 */
	private String addFipsLibrarySearchPath(String pbxFileContent) throws UpgradeException
	{
		// The value is the quoted $(SRCROOT)/FipsHttp path padded with a leading tab and a
		// trailing newline plus four tabs, so it can sit on its own line inside a search-path
		// list.
		XcodeProjectSearchPathEntry librarySearchPath = new XcodeProjectSearchPathEntry("LIBRARY_SEARCH_PATHS",
				"\t\"\\\"$(SRCROOT)/FipsHttp\\\"\",\n\t\t\t\t");
		pbxFileContent = librarySearchPath.addFileToPBXProj(pbxFileContent);
		return pbxFileContent;	
	}

	/**
	 * Registers five library files. The three static archives go in the FIPS group under FipsHttp/
	 * with a "<group>" source tree. The two dylibs go in the Frameworks group under usr/lib/,
	 * relative to SDKROOT.
	 */
	private String addFipsProjectEntries(String pbxFileContent)
			throws UpgradeException {
		final XcodeProjectEntry[] projectEntries = new XcodeProjectEntry[] {
				new XcodeProjectFrameworkFileEntry(CRYPTO_LIBRARY_PBXFILE_UDID,
						CRYPTO_LIBRARY_PBXFILE_FILEREF, CRYPTO_LIBRARY_NAME,
						FIPS_PBX_GROUP, "archive.ar",
						FIPS_FOLDER_NAME, "\"<group>\""),

				new XcodeProjectFrameworkFileEntry(FIPSHTTP_LIBRARY_PBXFILE_UDID,
						FIPSHTTP_LIBRARY_PBXFILE_FILEREF, FIPSHTTP_LIBRARY_NAME,
						FIPS_PBX_GROUP, "archive.ar",
						FIPS_FOLDER_NAME, "\"<group>\""),

				new XcodeProjectFrameworkFileEntry(SSL_LIBRARY_PBXFILE_UDID,
						SSL_LIBRARY_PBXFILE_FILEREF, SSL_LIBRARY_NAME,
						FIPS_PBX_GROUP, "archive.ar",
						FIPS_FOLDER_NAME, "\"<group>\""),

				new XcodeProjectFrameworkFileEntry(XML2_LIBRARY_PBXFILE_UDID,
						XML2_LIBRARY_PBXFILE_FILEREF, XML2_LIBRARY_NAME, 
						"Frameworks", "\"compiled.mach-o.dylib\"",
						"usr/lib/", "SDKROOT"),

				new XcodeProjectFrameworkFileEntry(ICUCORE_LIBRARY_PBXFILE_UDID,
								ICUCORE_LIBRARY_PBXFILE_FILEREF, ICUCORE_LIBRARY_NAME,
								"Frameworks", "\"compiled.mach-o.dylib\"",
								"usr/lib/", "SDKROOT") };

        // Entries are added in array order. The first failure ends the loop and is rethrown as an
        // UpgradeException, so later entries are never attempted.
        for (XcodeProjectEntry projectEntry : projectEntries) {
            try {
                pbxFileContent = projectEntry.addFileToPBXProj(pbxFileContent);
            } catch (Exception e) {
               throw new UpgradeException(e.getMessage());
            }
        }
		
		return pbxFileContent;
	}
	
	/**
	  * Inserts Project file reference to "CustomTemplate" group. 
	  * This means that the Xcode project will have a pointer to the file within the Xcode project itself.
	 */
	private String addFipsCustomTemplateGroup(String pbxFileContent)
			throws UpgradeException {
		// MessageFormat puts CustomTemplate in place of {0}. It also treats single quotes and
		// other braces specially, so adding either to this pattern would change what it matches.
		// The regex spans from the PBXGroup section header to the line naming CustomTemplate, one
		// more line, and then the children line, which is the anchor for the new child.
		String pbxGroupCustomTemplateRegex = MessageFormat.format(
				"Begin PBXGroup section(.*\r?\n)*.*{0}.*\r?\n.*\r?\n.*children.*\r?\n",
				"CustomTemplate");
		
		// The child line cites the group by FIPS_PBX_GROUP_ID, the same ID addFipsGroup uses in
		// the group definition, so the two must stay equal.
		String fipsGroup = "\t\t\t\t" + FIPS_PBX_GROUP_ID + " /* " + FIPS_PBX_GROUP + " */, \n";
		
		try {
			pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent,
					pbxGroupCustomTemplateRegex, fipsGroup);
		} catch (Exception e) {
			throw new UpgradeException(e.getMessage());
		}

		return pbxFileContent;

	}
	
	/**
	 * Adds the shell-script build phase definition first and then its reference in the target. The
	 * definition is skipped when its ID is already present, but the reference is added on every
	 * call.
	 */
	private String addFipsBuildArtifacts(String pbxFileContent) throws UpgradeException 
	{
		pbxFileContent = addFipsBuildScript(pbxFileContent);
		pbxFileContent = addFipsBuildScriptReference(pbxFileContent);
		
    	return pbxFileContent;
	}
	
	private String addFipsBuildScriptReference(String pbxFileContent)
			throws UpgradeException {
        //The Regex matches PBXNativeTarget sections with a target specification in it
		String REGEX_PBX_NATIVETARGET_SECTION = "Begin PBXNativeTarget section(.*\r?\n)*.*buildPhases.*\r?\n(.*\r?\n)*.* Sources .*\r?\n.* Frameworks .*\r?\n";
		String fipsBuildScript = "\t\t\t\t" + FIPS_BUILD_SHELL_SCRIPT_ID
				+ " /* ShellScript */, \n";
		
		try {
			pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent,
					REGEX_PBX_NATIVETARGET_SECTION, fipsBuildScript);
		}
		catch(Exception e)
		{
			throw new UpgradeException(e.getMessage());
		}
		
		return pbxFileContent;
	}

	private String addFipsBuildScript(String pbxFileContent) throws UpgradeException
	{
		// The definition is added only when its ID is absent, so a second run does not duplicate
		// the block.
		if(!pbxFileContent.contains(FIPS_BUILD_SHELL_SCRIPT_ID))
		{
	        //The Regex matches PBXShellScriptBuildPhase sections
	        String REGEX_PBX_SHELLSCRIPTBUILDPHASE_SECTION = "Begin PBXShellScriptBuildPhase section.*\r?\n";
	        
	        // The phase runs FipsHttp/incore_macho from the project directory and passes the built
	        // executable path after -exe. The block uses \r\n line endings, which the \r?\n
	        // regexes elsewhere still accept.
	        String fipsBuildScript = 
	        	"\t\t" + FIPS_BUILD_SHELL_SCRIPT_ID + " /* ShellScript */ = { " +
	        	"\r\n\t\t\tisa = PBXShellScriptBuildPhase;" +
				"\r\n\t\t\tbuildActionMask = 2147483647;" +
				"\r\n\t\t\tfiles = (" +
				"\r\n\t\t\t);" +
				"\r\n\t\t\tinputPaths = (" +
				"\r\n\t\t\t);" +
				"\r\n\t\t\toutputPaths = (" +
				"\r\n\t\t\t);" +
				"\r\n\t\t\trunOnlyForDeploymentPostprocessing = 0;" +
				"\r\n\t\t\tshellPath = /bin/sh;" +
				"\r\n\t\t\tshellScript = \"\\\"${PROJECT_DIR}/" + FIPS_FOLDER_NAME + "incore_macho\\\" -exe " +
						"\\\"$CONFIGURATION_BUILD_DIR/$EXECUTABLE_PATH\\\"\";" +
				"\r\n\t\t};\r\n";
	        

	        
	        try {
	            pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent,
	                    REGEX_PBX_SHELLSCRIPTBUILDPHASE_SECTION, fipsBuildScript);
	        }
	        catch(Exception e)
	        {
	        	throw new UpgradeException(e.getMessage());
	        }
        }
    	return pbxFileContent;
	}
	
	
	/**
	 * Adds fips_premain.c as four linked lines. A PBXBuildFile line (fileID) points to a
	 * PBXFileReference line (fileRef), the fileRef becomes a child of the FIPS group, and the
	 * fileID is listed in the sources build phase. The two IDs must match across all four lines or
	 * the references do not resolve.
	 */
	private String addFipsPreMainCSource(String pbxFileContent) {
		
		String REGEX_PBX_BUILD_FILE = "Begin PBXBuildFile section.*\r?\n";
		String REGEX_PBX_FILE_REFERENCE = "Begin PBXFileReference section.*\r?\n";
		// Assumes exactly three lines between the section header and the line containing files.
		String REGEX_PBX_SORUCE_BUILD_PHASE = "Begin PBXSourcesBuildPhase section.*\r?\n.*\r?\n.*\r?\n.*\r?\n.*files.*\r?\n";
		// Finds the FIPS group by its name comment, so addFipsGroup must run first. FIPS_PBX_GROUP
		// is put into the regex unescaped.
		String REGEX_PBX_GROUP_SECTION = "Begin PBXGroup section(.*\r?\n)*.*\\* "+ FIPS_PBX_GROUP +" .*\r?\n.*\r?\n.*children.*\r?\n";
		
		String fileID = PREMAIN_C_FILE_PBXFILE_UDID;
		String name = PREMAIN_C_FILE_NAME;
		String pathToEntry = FIPS_FOLDER_NAME;
		String fileRef = PREMAIN_C_FILE_PBXFILE_FILEREF;

		final String BUILD_FILE_SECTION_LINE = 
				"\t\t" + fileID + " /* " + name + " in Sources */ = {isa = PBXBuildFile; fileRef = " + fileRef + " /* " + name +" */; };\n";
		
		// The path joins FIPS_FOLDER_NAME and the name, giving FipsHttp/fips_premain.c relative to
		// the group.
		final String SOURCE_FILE_REFERENCE_SECTION_LINE = 
				"\t\t" + fileRef + " /* " + name + " */ = {isa = PBXFileReference; fileEncoding = 4; lastKnownFileType = sourcecode.c.c; name = " + name + "; path = " + pathToEntry + name + "; sourceTree = \"<group>\"; };\n";
			
		final String GROUP_SECTION_LINE = 
				"\t\t\t\t" + fileRef + " /* " + name + " */,\n";
		
		final String SOURCE_BUILD_PHASE_SECTION_LINE = 
				"\t\t\t\t" + fileID + " /* " + name + " in Sources */,\n";
		
		pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent, REGEX_PBX_BUILD_FILE, BUILD_FILE_SECTION_LINE);
	
		pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent, REGEX_PBX_FILE_REFERENCE, SOURCE_FILE_REFERENCE_SECTION_LINE);

		pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent, REGEX_PBX_GROUP_SECTION, GROUP_SECTION_LINE);

		pbxFileContent = XcodeUtils.addLineToMatchedRegex(pbxFileContent, REGEX_PBX_SORUCE_BUILD_PHASE, SOURCE_BUILD_PHASE_SECTION_LINE);
		
		return pbxFileContent;
	}
	
	/**
	 * Inserts grouping information to pbx file
	 */
	private String addFipsGroup(String pbxFileContent) throws UpgradeException {
		
		// Guarded by the group ID, so the group and its CustomTemplate child are added only once.
		// The new group starts with an empty children list, which addFipsPreMainCSource later
		// fills.
		if(!pbxFileContent.contains(FIPS_PBX_GROUP_ID))
		{
            //Add FIPS Group
            String newGroup = "\t\t" + FIPS_PBX_GROUP_ID + " /* " + FIPS_PBX_GROUP + " */ = {\r\n\t\t\tisa = PBXGroup;\r\n\t\t\tchildren = (\r\n\t\t\t\t\r\n\t\t\t);\r\n\t\t\tname = " +
                    FIPS_PBX_GROUP + ";\r\n\t\t\tsourceTree = \"<group>\";\r\n\t\t};\r\n";
            pbxFileContent = addNewGroupsToFile(newGroup, pbxFileContent);
            pbxFileContent = addFipsCustomTemplateGroup(pbxFileContent);
		}
		return pbxFileContent;
	}
	
	private String addFipsLinkerOptionForceLoad(String pbxFileContent) throws UpgradeException
	{
		
		
		return pbxFileContent;		
	}

	
}
