/*
 * Holds one method entry of a class file, read from and written to ClassFile in identical order:
 * three 2-byte values (flags, name index, descriptor index), then an attribute count and the
 * attributes themselves through AttributeInfo. All fields are private, so nothing outside this
 * class can read or alter them.
 */
package com.ralsalor.common.bytecode;

import java.io.IOException;

public class MethodInfo
{
  private int accessFlags;
  private int nameIndex;
  private int descriptorIndex;
  private AttributeInfo[] attributes;

  public MethodInfo(ClassFile parser)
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
