/*
 * Describes one skin deployment. The name, checksum and unpacked size are fixed when it is built.
 * The previous deploy checksum and delta zip bytes are optional and can be set afterwards.
 */
package com.ralsalor.common.type;

import java.beans.ConstructorProperties;

public class SkinDeploymentData {

	private final String skinName;
	private final Long checksum;
	private final Long unpackedSize;

	/**
	 * The null initializer is always overwritten, because both constructors end up assigning this
	 * field through the five-argument constructor.
	 */
	private Long previousDeployChecksum = null;
	private byte[] deltaZipBlob;

	/**
	 * Property names tell bean-aware tools which constructor parameter each property fills.
	 */
	@ConstructorProperties({"skinName", "checksum", "unpackedSize", "previousDeployChecksum", "deltaZipBlob"})
	public SkinDeploymentData(String skinName, Long checksum, Long unpackedSize, Long previousDeployChecksum, byte[] deltaZipBlob) {

		this.skinName = skinName;
		this.checksum = checksum;
		this.unpackedSize = unpackedSize;
		this.previousDeployChecksum = previousDeployChecksum;
		this.deltaZipBlob = deltaZipBlob;
	}
	
	/**
	 * Delegates with null for previousDeployChecksum and deltaZipBlob, so a skin built this way
	 * carries no delta until the setters are used.
	 */
	public SkinDeploymentData(String skinName, Long checksum, Long unpackedSize) {
		this(skinName, checksum, unpackedSize, null, null);
	}

	/**
	 * The skin's canonical name.
	 *
	 * @return The skin's canonical name
	 */
	public String getSkinName() {
		return skinName;
	}

	/**
	 * The skin content's checksum.
	 *
	 * @return The skin content's checksum
	 */
	public Long getChecksum() {
		return checksum;
	}

	/**
	 * The skin's unpacked size.
	 *
	 * @return The skin's unpacked size
	 */
	public Long getUnpackedSize() {
		return unpackedSize;
	}

	public Long getPreviousDeployChecksum() {
		return previousDeployChecksum;
	}

	public void setPreviousDeployChecksum(Long checksum) {
		this.previousDeployChecksum = checksum;
	}

	/**
	 * Returns the stored array itself, so changes made to it by a caller alter this object.
	 */
	public byte[] getDeltaZipBlob() {
		return deltaZipBlob;
	}

	public void setDeltaZipBlob(byte[] blob) {
		this.deltaZipBlob = blob;
	}

}
