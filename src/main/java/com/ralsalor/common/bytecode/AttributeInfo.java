/*
 * Reads and writes the attributes of a class file through a ClassFile, which supplies the
 * big-endian reads and writes and the constant pool. The static read takes the 2-byte name index,
 * looks the name up in the pool and picks a subclass. The base constructor then takes the 4-byte
 * length, and each subclass constructor reads the body that follows. write mirrors this: the base
 * writes the index and length, and each subclass appends its body, so an attribute that is read is
 * written back in the same layout.
 */
package com.ralsalor.common.bytecode;

import java.io.IOException;

public class AttributeInfo {
    
    private int nameIndex;
    public final String name;
    protected int length;
    
    public static class AnyAttribute extends AttributeInfo {

        /**
         * Raw body bytes, kept unparsed; their count is the length read by the base constructor.
         */
        private byte[] info;

        protected AnyAttribute(int nameIndex, String name, ClassFile parser) throws IOException {
            super(nameIndex, name, parser);
            info = new byte[length];
            parser.readToArray(info);
        }

        @Override
        public void write(ClassFile parser) throws IOException {
            super.write(parser);
            parser.writeFromArray(info);
        }
    }
    
    public static class ConstantValue extends AttributeInfo {
        
        public static final String NAME = "ConstantValue";
        
        private int valueIndex;
        
        protected ConstantValue(int nameIndex, String name, ClassFile parser) throws IOException {
            super(nameIndex, name, parser);
            // This attribute and SourceFile each hold exactly one 2-byte constant pool index; any
            // other length stops parsing with an IOException.
            if (length != 2) {
                throw new IOException("ConstantValue length is " + length + " instead of 2.");
            }
            valueIndex = parser.read2();
        }

        @Override
        public void write(ClassFile parser) throws IOException {
            super.write(parser);
            parser.write2(valueIndex);
        }
    }

    public static class LineNumberTable extends AttributeInfo {
        
        public static final String NAME = "LineNumberTable";
        
        private int[][] table;
        
        protected LineNumberTable(int nameIndex, String name, ClassFile parser) throws IOException {
            super(nameIndex, name, parser);
            // This local is the entry count, read after the attribute length, and it shadows the
            // inherited byte length. In a well-formed file, 3 entries go with a byte length of 2 +
            // 3 * 4 = 14.
            int length = parser.read2();
            table = new int[length][2];
            for (int[] entry : table) {
                entry[0] = parser.read2();
                entry[1] = parser.read2();
            }
        }

        @Override
        public void write(ClassFile parser) throws IOException {
            super.write(parser);
            parser.write2(table.length);
            for (int[] entry : table) {
                parser.write2(entry[0]);
                parser.write2(entry[1]);
            }
        }
    }

    public static class SourceFileAttribute extends AttributeInfo {
        
        public static final String NAME = "SourceFile";
        
        private int sourceFileIndex;
        
        protected SourceFileAttribute(int nameIndex, String name, ClassFile parser) throws IOException {
            super(nameIndex, name, parser);
            if (length != 2) {
                throw new IOException("SourceFile length is " + length + " instead of 2.");
            }
            sourceFileIndex = parser.read2();
        }

        @Override
        public void write(ClassFile parser) throws IOException {
            super.write(parser);
            parser.write2(sourceFileIndex);
        }
    }

    public static AttributeInfo read(ClassFile parser) throws IOException {
        int nameIndex = parser.read2();
        // The name must index a Utf8 pool entry, so the constant pool has to be read before any
        // attribute. Unknown names fall back to AnyAttribute.
        String name = parser.getConstantString(nameIndex);
        if (name.equals(ConstantValue.NAME)) {
            return new ConstantValue(nameIndex, name, parser);
        } else if (name.equals(LineNumberTable.NAME)) {
            return new LineNumberTable(nameIndex, name, parser);
        } else if (name.equals(SourceFileAttribute.NAME)) {
            return new SourceFileAttribute(nameIndex, name, parser);
        } else {
            return new AnyAttribute(nameIndex, name, parser);
        }
    }

    protected AttributeInfo(int nameIndex, String name, ClassFile parser) throws IOException {
        this.nameIndex = nameIndex;
        this.name = name;
        length = parser.read4();
    }

    /**
     * Writes the length as it was read, without recomputing it, so a subclass body must keep its
     * original byte size for the output to stay consistent.
     */
    public void write(ClassFile parser) throws IOException {
        parser.write2(nameIndex);
        parser.write4(length);
    }
}
