/*
 * Parses a Java class file from a stream into its header, constant pool, interfaces, fields,
 * methods and attributes, lets the pool's Utf8 strings be rewritten, and writes the result back in
 * the same order. Parsing and writing go through package-level read and write helpers, which
 * FieldInfo, MethodInfo and AttributeInfo also call, using the stream stored by readByteCode or
 * writeBytecode. readByteCode must run before renameStringConstants, writeBytecode or
 * getConstantString, since those use the arrays it fills.
 */
package com.ralsalor.common.bytecode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClassFile {
    
    private InputStream in;
    private OutputStream out;
    
    private int minorVersion;
    private int majorVersion;
    private Constant[] constantPool;
    private int accessFlags;
    private int thisClass;
    private int superClass;
    private FieldInfo[] fields;
    private MethodInfo[] methods;
    private AttributeInfo[] attributes;
    private int[] interfaces;
    
    public ClassFile() {
        super();
    }

    public void readByteCode(InputStream in) throws IOException {
        this.in = in;
        
        int magic = read4();
        
        // read4 returns the magic as a signed int, and the literal is also a negative int with the
        // same bits, so the two compare equal.
        if (magic != 0xcafebabe) {
            throw new IllegalArgumentException("Unsupported class file format.");
        }
        
        minorVersion = read2();
        majorVersion = read2();
        
        // The stored count is one more than the number of slots used: slot 0 stays null, and
        // entries fill slots 1 to count - 1.
        int count = read2();
        constantPool = new Constant[count];
        for (int i = 1; i < count; i++) {
            constantPool[i] = Constant.read(this);
            // Long and double constants take two slots in the pool
            if (constantPool[i] instanceof Constant.Double_info || constantPool[i] instanceof Constant.Long_info) {
                i += 1;
            }
        }
        
        accessFlags = read2();
        thisClass = read2();
        superClass = read2();
        
        count = read2();
        interfaces = new int[count];
        for (int i = 0; i < count; i++) {
            interfaces[i] = read2();
        }
        
        count = read2();
        fields = new FieldInfo[count];
        for (int i = 0; i < count; i++) {
            fields[i] = new FieldInfo(this);
        }

        count = read2();
        methods = new MethodInfo[count];
        for (int i = 0; i < count; i++) {
            methods[i] = new MethodInfo(this);
        }

        count = read2();
        attributes = new AttributeInfo[count];
        for (int i = 0; i < count; i++) {
            attributes[i] = AttributeInfo.read(this);
        }
    }
    
    public void writeBytecode(OutputStream out) throws IOException {
        this.out = out;
        
        write4(0xcafebabe);

        write2(minorVersion);
        write2(majorVersion);

        write2(constantPool.length);
        // Skips the same empty slots that readByteCode left after long and double entries, so null
        // slots are never written.
        for (int i = 1; i < constantPool.length; i++) {
            constantPool[i].write(this);
            if (constantPool[i] instanceof Constant.Double_info || constantPool[i] instanceof Constant.Long_info) {
                i += 1;
            }
        }
        
        write2(accessFlags);
        write2(thisClass);
        write2(superClass);
        
        write2(interfaces.length);
        for (int interf : interfaces) {
            write2(interf);
        }

        write2(fields.length);
        for (FieldInfo fld : fields) {
            fld.write(this);
        }

        write2(methods.length);
        for (MethodInfo mtd : methods) {
            mtd.write(this);
        }

        write2(attributes.length);
        for (AttributeInfo attr : attributes) {
            attr.write(this);
        }
    }
    
    /**
     * Index 0 and the slots after long or double entries are null and fail the instanceof test. A
     * null result from rename keeps the existing entry.
     */
    public void renameStringConstants(RenameAction renameAction) {
        for (int i = 0; i < constantPool.length; i++) {
            if (constantPool[i] instanceof Constant.Utf8_info) {
                Constant.Utf8_info info = ((Constant.Utf8_info) constantPool[i]).rename(renameAction);
                if (info != null) {
                    constantPool[i] = info;
                }
            }
        }
    }

    int read1() throws IOException {
        return in.read();
    }

    int read2() throws IOException {
        // Big-endian: bytes 0x12 and then 0x34 give 0x1234.
        return read1() << 8 | read1();
    }

    int read4() throws IOException {
         return read2() << 16 | read2();
    }

    void readToArray(byte[] bytes) throws IOException {
        // A single read may return fewer bytes than requested, even on a complete stream, so
        // reads repeat until the array is full; reaching end of stream first is an error.
        int count = 0;
        while (count < bytes.length) {
            int n = in.read(bytes, count, bytes.length - count);
            if (n < 0) {
                break;
            }
            count += n;
        }
        if (count != bytes.length) {
            throw new IOException("Read " + count + " bytes instead of " + bytes.length);
        }
    }

    void write1(int val) throws IOException {
        out.write(val);
    }

    void write2(int val) throws IOException {
        // OutputStream.write keeps only the low 8 bits, so write2(0x1234) emits 0x12 and then 0x34
        // without explicit masking.
        out.write(val >> 8);
        out.write(val);
    }

    void write4(int val) throws IOException {
        out.write(val >> 24);
        out.write(val >> 16);
        out.write(val >> 8);
        out.write(val);
    }

    void writeFromArray(byte[] bytes) throws IOException {
        for (byte b : bytes) {
            // Each byte is widened to an int, but write keeps only its low 8 bits, so negative
            // bytes come out unchanged.
            out.write(b);
        }
    }

    public String getConstantString(int nameIndex) {
        // The cast throws ClassCastException if the index points at a pool entry that is not a
        // Utf8 constant.
        Constant.Utf8_info constant = (Constant.Utf8_info) constantPool[nameIndex];
        return constant.string;
    }
}
