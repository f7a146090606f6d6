/*
 * Parses one field entry of a class file and writes it back in the same layout: access flags, name
 * index and descriptor index as 2-byte values, then a 2-byte attribute count followed by that many
 * attributes, each read and written by AttributeInfo.
 */
package com.ralsalor.common.bytecode;

import java.io.IOException;

public class FieldInfo
{
  public final int accessFlags;
  public final int nameIndex;
  public final int descriptorIndex;
  private AttributeInfo[] attributes;

  public FieldInfo(ClassFile parser)
    throws IOException
  {
    this.accessFlags = parser.read2();
    this.nameIndex = parser.read2();
    this.descriptorIndex = parser.read2();

    int count = parser.read2();
    this.attributes = new AttributeInfo[count];
    for (int i = 0; i < count; ++i)
    {
      this.attributes[i] = AttributeInfo.read(parser);
    }
  }

  public void write(ClassFile parser)
    throws IOException
  {
    parser.write2(this.accessFlags);
    parser.write2(this.nameIndex);
    parser.write2(this.descriptorIndex);

    parser.write2(this.attributes.length);
    for (AttributeInfo attr : this.attributes)
      attr.write(parser);
  }
}
