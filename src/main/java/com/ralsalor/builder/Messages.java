/*
 * Catalog of builder log messages: the nested logger class declares one public static MessageId
 * per message, and init passes the bundle name together with this class to the inherited
 * initializeMessages. Both the outer and the nested class call init from static initializers, so
 * whichever class a caller touches first still triggers initialization before its ids are read.
 */
package com.ralsalor.builder;

import com.ralsalor.common.i18n.MessageCatalog;
import com.ralsalor.common.i18n.MessageId;

/**
 * Builder messages
 */
public class Messages extends MessageCatalog {

  /**
   * Bundle base name handed to initializeMessages on every init call.
   */
  private static final String RESOURCE_BUNDLE_NAME = "com.ralsalor.builder.messages";
  
  static {
    init();
  }
  
  /**
   * Returns the int from initializeMessages unchanged; it can run more than once, because both
   * static blocks call it.
   */
  static int init() {
    return initializeMessages(RESOURCE_BUNDLE_NAME, Messages.class);
  }
  
  /**
   * Private, so no instances exist and callers reach only the static members.
   */
  private Messages() {}
  
  /**
   * Its fields start null and nothing shown here assigns them, so they hold values only once
   * initialization has run; the static block below ensures that loading this class alone starts
   * it.
   */
  public static class logger {

    /**
     * Public and non-final, which lets initialization code in another class assign these fields at
     * runtime.
     */
    public static MessageId   thumbnailImageMissing;
    public static MessageId   missingCopyright;
    public static MessageId   dummyCertUsed;
    public static MessageId   tempFolderDeleteFailed;
    public static MessageId   thumbnailInvalid;
    public static MessageId   HTMLOptiFailed;
    public static MessageId   dirEmpty;
    public static MessageId   replaceOutputFailed;
    public static MessageId   processingError;
    public static MessageId   unableToProcess;
    public static MessageId   cantRestore;
    public static MessageId   skipCSSOpti;
    public static MessageId   tempFileDeleteFailed;
    public static MessageId   upgradedWPWebResFailed;
    public static MessageId   upgradeDestFileExists;
    public static MessageId   enviromentNotListed;
    public static MessageId   fileDoesNotExistInFolder;
    public static MessageId   contentDifferent;
    public static MessageId   folderFilesDoNotExist;
    public static MessageId   noEnvironmentToBuild;
    public static MessageId   invalidNativeApplicationDescriptor;
    public static MessageId   requestedToBuildButNoFolder;
    public static MessageId   requestedToBuildButNoDeclaration;
    public static MessageId   failedCreatingMultiEnvironmentDeployable;
    public static MessageId   buildFailed;
    public static MessageId   createShellArchive;
    public static MessageId   emptyShellAppCreated;
    public static MessageId   missingPushsender;
    public static MessageId   missingSourceFile;
    public static MessageId   failToCopyFile;
    public static MessageId   newShortNameWarning;
    public static MessageId   failedToCreateNativeResourcesDirectory;
    
    public static MessageId   failedToSetWlAccessRule;
    
    public static MessageId   failedToInitSSLHandling;
    public static MessageId errorCreateVAP;
    public static MessageId createVAP;
    public static MessageId updateVAP;
    public static MessageId deployVAPError;
    public static MessageId NullApplicationID;
    public static MessageId clientProtocalError;
    public static MessageId ioException;
    
	public static MessageId pushCapabilityWithNoPushSender;
	public static MessageId failedCleanOldShellCompnentEnvironments;
	
	public static MessageId failedToCreateEmptyShellApp;
	
	public static MessageId minifyResult;
	public static MessageId minifierCompilationError;
	public static MessageId minifierCompilationWarning;
	public static MessageId minifierFailedToReadSource;
	public static MessageId failedToCloseOpenStream;
	public static MessageId totalMinifyResult;
	public static MessageId featureInitFailed;
	public static MessageId featureCheckFailed;
	public static MessageId backupManifest;
    public static MessageId concatenationNumOfResources;
    public static MessageId defineBuildSettings;
    
	public static MessageId sdkNotSupported;
	public static MessageId suggestBetterSdk;
	public static MessageId notConsistentSdkTargeting;
	public static MessageId suggestBetterBuildTarget;
	public static MessageId notConsistentFutureSdkTargeting;
	public static MessageId wrongTargetSdkVersion;
	public static MessageId targetSdkVersionUndefined;	
	public static MessageId noAndroidSdkInstalled;
	public static MessageId byoTealeaf;
	public static MessageId initResourcesFolderFailed;
	public static MessageId failToDeleteUnnecessaryFolders;
	public static MessageId failToCreateWebworksProject;

	public static MessageId webworksHome;
	public static MessageId notCompatibleProject;
	public static MessageId failBuildingBB10HTML;
	
    static {
      // Calling Messages.init first initializes the outer class, whose own static block has
      // already called init, so initializeMessages runs twice and has to tolerate a repeated call.
      Messages.init();
    }
  }
}
