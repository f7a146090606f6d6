/*
 * Reads and writes single constant pool entries of a class file through a ClassFile reader/writer.
 * The static read takes the one-byte tag and picks the subclass, and that subclass's constructor
 * consumes exactly its own body from the same stream, so each call must start at a tag. Every
 * write emits the tag and then the body fields in the order they were read, so a parsed entry
 * writes back byte for byte. The two static find helpers scan a pool array and return 0 when
 * nothing matches.
 */
package com.ralsalor.common.bytecode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class Constant
{
  /**
   * Consumes one tag byte and then hands the body to the matching constructor; on return the
   * stream sits at the next entry's tag.
   */
  public static Constant read(ClassFile parser) throws IOException
  {
    int tag = parser.read1();

    switch (tag)
    {
      case Utf8_info.TAG:
        return new Utf8_info(parser);
      case Integer_info.TAG:
        return new Integer_info(parser);
      case Float_info.TAG:
        return new Float_info(parser);
      case Long_info.TAG:
        return new Long_info(parser);
      case Double_info.TAG:
        return new Double_info(parser);
      case Class_info.TAG:
        return new Class_info(parser);
      case String_info.TAG:
        return new String_info(parser);
      case Fieldref_info.TAG:
        return new Fieldref_info(parser);
      case Methodref_info.TAG:
        return new Methodref_info(parser);
      case InterfaceMethodref_info.TAG:
        return new InterfaceMethodref_info(parser);
      case NameAndType_info.TAG:
        return new NameAndType_info(parser);
      case 15: // method handle: reference kind, reference index
        return new Raw_info(tag, parser, 3);
      case 16: // method type, module and package: one index
      case 19:
      case 20:
        return new Raw_info(tag, parser, 2);
      case 17: // dynamic and invokedynamic: bootstrap method index, name and type index
      case 18:
        return new Raw_info(tag, parser, 4);
    }

    // Unknown tags stop the parse instead of being skipped, since their body length is unknown.
    throw new IOException("Unsupported constant type: " + tag);
  }

  public abstract void write(ClassFile parser)
    throws IOException;

  /**
   * An entry that only points at other entries, kept as its raw body and written back unchanged.
   */
  public static class Raw_info extends Constant
  {
    /**
     * Kept so write can emit the same tag byte that read consumed, since this one class serves
     * several tags.
     */
    final int tag;
    final byte[] body;

    /**
     * The caller supplies the body length for the tag, for example 3 bytes for tag 15; the array
     * is sized to that length and filled from the stream.
     */
    public Raw_info(int tag, ClassFile parser, int length)
      throws IOException
    {
      this.tag = tag;
      this.body = new byte[length];
      parser.readToArray(this.body);
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(this.tag);
      parser.writeFromArray(this.body);
    }
  }

  public static class Class_info extends Constant
  {
    public static final int TAG = 7;
    int nameIndex;

    public Class_info(ClassFile parser)
      throws IOException
    {
      this.nameIndex = parser.read2();
    }

    /**
     * Builds an entry without a stream, for adding to a pool; the index is stored unchecked, so it
     * has to point at a valid name entry.
     */
    public Class_info(int indexOfUtf8String)
    {
      this.nameIndex = indexOfUtf8String;
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write2(this.nameIndex);
    }

    /**
     * Returns the pool index of the first Class_info whose name index equals the argument, or 0
     * when none does; for example, if slot 5 holds a Class_info with name index 3, find(3, pool)
     * returns 5 even if a later slot also matches.
     */
    public static int find(int utf8StringIndex, Constant[] pool)
    {
      // Starts at 1 because slot 0 of a constant pool is not used by the class file format; null
      // slots are passed over since instanceof is false for null.
      for (int i = 1; i < pool.length; ++i)
      {
        if (pool[i] instanceof Class_info)
        {
          Class_info found = (Class_info)pool[i];
          if (found.nameIndex == utf8StringIndex)
            return i;
        }
      }

      // 0 can serve as the not-found result because no pool entry lives at index 0.
      return 0;
    }
  }

  public static class Double_info extends Constant
  {
    public static final int TAG = 6;
    /**
     * The 8-byte value is held as two raw 4-byte halves and never converted, so write reproduces
     * the exact bits.
     */
    int highBytes;
    int lowBytes;

    public Double_info(ClassFile parser)
      throws IOException
    {
      this.highBytes = parser.read4();
      this.lowBytes = parser.read4();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write4(this.highBytes);
      parser.write4(this.lowBytes);
    }
  }

  public static class Fieldref_info extends Constant
  {
    public static final int TAG = 9;
    /**
     * Unlike the other reference entries, these indexes are public and final, so the referenced
     * class and name-and-type cannot change after parsing.
     */
    public final int classIndex;
    public final int nameAndTypeIndex;

    public Fieldref_info(ClassFile parser)
      throws IOException
    {
      this.classIndex = parser.read2();
      this.nameAndTypeIndex = parser.read2();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write2(this.classIndex);
      parser.write2(this.nameAndTypeIndex);
    }
  }

  public static class Float_info extends Constant
  {
    public static final int TAG = 4;
    int bytes;

    public Float_info(ClassFile parser)
      throws IOException
    {
      this.bytes = parser.read4();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write4(this.bytes);
    }
  }

  public static class Integer_info extends Constant
  {
    public static final int TAG = 3;
    int bytes;

    public Integer_info(ClassFile parser)
      throws IOException
    {
      this.bytes = parser.read4();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write4(this.bytes);
    }
  }

  public static class InterfaceMethodref_info extends Constant
  {
    public static final int TAG = 11;
    int classIndex;
    int nameAndTypeIndex;

    public InterfaceMethodref_info(ClassFile parser)
      throws IOException
    {
      this.classIndex = parser.read2();
      this.nameAndTypeIndex = parser.read2();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write2(this.classIndex);
      parser.write2(this.nameAndTypeIndex);
    }
  }

  public static class Long_info extends Constant
  {
    public static final int TAG = 5;
    /**
     * Same two-half layout as Double_info, with the high half first on both read and write.
     */
    int highBytes;
    int lowBytes;

    public Long_info(ClassFile parser)
      throws IOException
    {
      this.highBytes = parser.read4();
      this.lowBytes = parser.read4();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write4(this.highBytes);
      parser.write4(this.lowBytes);
    }
  }

  public static class Methodref_info extends Constant
  {
    public static final int TAG = 10;
    int classIndex;
    int nameAndTypeIndex;

    public Methodref_info(ClassFile parser)
      throws IOException
    {
      this.classIndex = parser.read2();
      this.nameAndTypeIndex = parser.read2();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write2(this.classIndex);
      parser.write2(this.nameAndTypeIndex);
    }
  }

  public static class NameAndType_info extends Constant
  {
    public static final int TAG = 12;
    int nameIndex;
    int descriptorIndex;

    public NameAndType_info(ClassFile parser)
      throws IOException
    {
      this.nameIndex = parser.read2();
      this.descriptorIndex = parser.read2();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write2(this.nameIndex);
      parser.write2(this.descriptorIndex);
    }
  }

  public static class String_info extends Constant
  {
    public static final int TAG = 8;
    int literalIndex;

    public String_info(ClassFile parser)
      throws IOException
    {
      this.literalIndex = parser.read2();
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write2(this.literalIndex);
    }
  }

  public static class Utf8_info extends Constant
  {
    public static final int TAG = 1;
    /**
     * The bytes that write emits; for a parsed entry these are the original input, so writing does
     * not depend on re-encoding string.
     */
    private final byte[] bytes;
    public final String string;

    public Utf8_info(ClassFile parser)
      throws IOException
    {
      // The 2-byte length counts bytes, not characters, so it sizes the buffer directly.
      int length = parser.read2();
      this.bytes = new byte[length];
      parser.readToArray(this.bytes);

      this.string = new String(this.bytes, "UTF-8");
    }

    /**
     * The text is encoded to produce bytes, so a character such as é adds 2 to the written length
     * rather than 1.
     */
    public Utf8_info(String string) throws UnsupportedEncodingException {
      this.string = string;
      this.bytes = string.getBytes("UTF-8");
    }

    public void write(ClassFile parser)
      throws IOException
    {
      parser.write1(TAG);
      parser.write2(this.bytes.length);

      parser.writeFromArray(this.bytes);
    }

    /**
     * Returns a new entry for the renamed text, or null when the action declines, as DO_NOTHING
     * always does; this entry is left as it is. Every Java platform must support UTF-8, so the
     * catch only converts the checked exception.
     */
    public Utf8_info rename(RenameAction renameAction) {
      String res = renameAction.rename(string);
      try {
        return res == null ? null : new Utf8_info(res);
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * Returns the index of the first Utf8_info whose decoded text equals utfString, or 0 if there
     * is none; a null utfString never matches because equals is called on the stored text.
     */
    public static int find(String utfString, Constant[] pool) {
      for (int i = 1; i < pool.length; ++i)
      {
        if (pool[i] instanceof Utf8_info)
        {
          Utf8_info found = (Utf8_info)pool[i];
          if (found.string.equals(utfString))
            return i;
        }
      }

      return 0;
    }
  }
}
