package com.ralsalor.common.xcode;

import java.text.MessageFormat;

/**
 * Builds the text fragments used to insert one file into an Xcode project.pbxproj. Subclasses
 * splice them into the project text using the section regexes.
 */
public abstract class XcodeProjectEntry {
    /** Regex used for adding declaration in ProjectName.xcodeproj/project.pbxproj */
    protected final String REGEX_PBX_FILE_REFERENCE = "Begin PBXFileReference section.*\r?\n";
    /**
     * {0} is filled with the group name through MessageFormat. The regex matches up to and
     * including the group's "children" line, so new entries land at the start of that list.
     */
    private static final String REGEX_PBX_GROUP_SECTION = "Begin PBXGroup section(.*\r?\n)*.*\\* {0} .*\r?\n.*\r?\n.*children.*\r?\n";
    /**
     * {0} is filled with "Resources". Unlike the other patterns, this one expects \n line endings
     * only, so CRLF project files will not match it.
     */
    private static final String REGEX_PBX_BUILD_PHASE_SECTION = "Begin PBXResourcesBuildPhase section(.*\n)*.*{0}.*\n.*\n.*files.*\n";
 
    
    ///////////////////////////////// Fields \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    protected String fileID;
    protected String fileRef;
    protected String name;
    protected String pbxGroup;
    protected String suffix;
    /**
     * Prepended directly to the file name in path values, so a non-empty value must end with a
     * separator. Null becomes "" in the constructor.
     */
    protected String pathToEntry = "";
    protected String sourceTree;
    
   
    
    ///////////////////////////////// Methods \\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
    
    /**
     * Attempt adding the file to an Xcode project
     */
    public abstract String addFileToPBXProj(String oldProject) throws Exception;
    
    
    /**
     * 
     * @param udid - This identifier is used to join between PBXBuildFile section and the corresponding PBXResourcesBuildPhase section
     * @param name - This name also appears in the Xcode UI (in line with the respective file)
     * @param pbxGroup - The name of the PBXGroup in the Xcode project
     * @param pathToEntry - The relative path to the entry in the tree
     */
    public XcodeProjectEntry(String udid, String fileRef, String name, String pbxGroup, String suffix, String pathToEntry, String sourceTree){
        
        this.fileID = udid;
        this.fileRef = fileRef;
        this.name = name;
        this.pbxGroup = pbxGroup;
        this.suffix = suffix;
        // Normalized so concatenations never produce the text "null".
        this.pathToEntry = (pathToEntry==null?"":pathToEntry);
        this.sourceTree = sourceTree;
    }
    public XcodeProjectEntry(String udid, String fileRef, String name, String pbxGroup, String suffix){
        this(udid, fileRef, name, pbxGroup, suffix, "", null);
    }
    public XcodeProjectEntry(String udid, String fileRef, String name, String pbxGroup, String suffix, String pathToEntry){
        this(udid, fileRef, name, pbxGroup, suffix, pathToEntry, null);
    }
    
    
    /**
     * Returns a String which is a declaration of a file to be added to the project Xcode.
     * This declaration will be added to the PBXFileReference section
     * @param lastKnownFileType - the file type prefix used in almost all lines (sourcecode.c/objc, text, folder, wrapper.plugin, image...)
     * @return the declaration of the file to be added to the Xcode project
     */
    protected String pbxSourceFileReferenceSectionLine(String lastKnownFileType){
        
        
        // Names containing '+' always get the sourcecode.c type and a quoted path.
        if (name.contains("+")) {
            return "\t\t" + fileRef + " /* "+name+" */ = " +
                   "{isa = PBXFileReference; fileEncoding = 4; " +
                        "lastKnownFileType = sourcecode.c." + suffix + "; name = " + name + "; path = \"" + pathToEntry + name + "\"; sourceTree = \"<group>\"; };\n"; 
        }
        
        
        else if (suffix.contains("objc") || lastKnownFileType.contains("sourcecode")){    //source file
            return "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; fileEncoding = 4; " +
                 "lastKnownFileType = "+lastKnownFileType+"." + suffix + "; path = " + pathToEntry + name + "; sourceTree = \"<group>\"; };\n"; 
        }
        else if (suffix.contains("xib")) {
            return "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; fileEncoding = 4; " +
                 "lastKnownFileType = "+lastKnownFileType+"." + suffix + "; path = \"" + pathToEntry + name + "\"; sourceTree = \"<group>\"; };\n";
       } 
        
        else if(suffix.contains("xml")){
            return "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; fileEncoding = 4; " +
                 "lastKnownFileType = "+lastKnownFileType+"." + suffix + "; path = " + pathToEntry + name + "; sourceTree = \"<group>\"; };\n";
        }
        
        else if (suffix.contains("png")) {
            // The name is set as the 'name' property and also in the path with prefix 'Resources/'
            return  "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; " +
            "lastKnownFileType = "+lastKnownFileType+"."+suffix+"; " +
            "name = \"" + name + "\"; " +
            "path = \"Resources/" + name + "\"; " +
            "sourceTree = \"<group>\"; };\n";
        }
        else if (suffix.contains("VERSION")) {
            // The file type is written without the suffix appended.
            return "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; fileEncoding = 4; " +
                 "lastKnownFileType = "+lastKnownFileType+"; name = " + name + "; path = " + pathToEntry + name + "; sourceTree = \"<group>\"; };\n";
        }
        else{
            return "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; " +
                 "lastKnownFileType = "+lastKnownFileType+"." + suffix + "; path = " + pathToEntry + name + "; sourceTree = \"<group>\"; };\n";
        }
        
    }
    
    /**
     * Returns a String which is a declaration of a file to be added to the project Xcode.
     * This declaration will be added to the PBXFileReference section
     * @return the declaration of the file to be added to the Xcode project
     */
    protected String pbxSourceFileReferenceSectionLine(){
        return pbxSourceFileReferenceSectionLine("sourcecode.c");
    }
    
    /**
     * Returns a String which is a declaration of a plugin file to be added to the project Xcode.
     * This declaration will be added to the PBXFileReference section
     * @return the declaration of the file to be added to the Xcode project
     */
    protected String pbxSettingsFileReferenceSectionLine(){
        
        // Both branches produce identical text; the path is never quoted.
        if (name.contains("+")) {
            return "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; " +
                 "lastKnownFileType = \"wrapper.plug-in\"; " +
                 "path = " + name + "; " +
                 "sourceTree = \"<group>\"; };\n";
        } else{
            return "\t\t" + fileRef + " /* "+name+" */ = " +
            "{isa = PBXFileReference; " +
                 "lastKnownFileType = \"wrapper.plug-in\"; " +
                 "path = " + name + "; " +
                 "sourceTree = \"<group>\"; };\n";
        }
    }
    
    protected String pbxGroupSectionRegex(){
        // The group name is placed into the regex unescaped, so regex metacharacters in it change
        // what the pattern matches.
        return MessageFormat.format(REGEX_PBX_GROUP_SECTION, pbxGroup);
    }
    
    protected String pbxResourcesBuildPhaseSectionRegex(){
        return MessageFormat.format(REGEX_PBX_BUILD_PHASE_SECTION, "Resources");
    }
    
    /**
     * Returns a String which is a declaration of a file to be added to the project Xcode.
     * This declaration will be added to the (PBXGroup section)
     * @return the declaration of the file to be added to the Xcode project
     */
    protected String pbxGroupSectionLine(){
        return "\t\t\t\t" + fileRef + " /* " + name + " */,\n";
    }
    
    /**
     * Returns a String which is a declaration of a file to be added to the project Xcode.
     * This declaration will be added to the Resources section (PBXResourcesBuildPhase section)
     * @return the declaration of the file to be added to the Xcode project
     */
    protected String pbxSourcesBuildPhaseSectionLine(){
        // Uses fileID, not fileRef, because build phase entries point at the PBXBuildFile record.
        return "\t\t\t\t" + fileID + " /* " + name + " in Resources */,\n";
    }
    
}
