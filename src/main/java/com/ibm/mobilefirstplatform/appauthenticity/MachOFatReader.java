/*
 * Locates one named section in each architecture slice of a Mach-O file, whether a fat container
 * or a single thin image, and reports the section's file offset and size. getSlices reads the
 * file's first header and, for a fat file, walks the slice records, saving and restoring the
 * channel position around findCodeSignature so the next record is read in sequence.
 * findCodeSignature walks a slice's load commands, descends into the section list of the matching
 * segment and rebases the section's value into a file offset. All reads go through one FileChannel
 * whose position is shared state: each helper reads from wherever the previous call left it.
 * Static helpers map CPU codes to names, decode words and strings, format hex and open a
 * length-limited stream over a slice, while field keys, names and messages come from a string
 * table decoded once at class load.
 */
package com.ibm.mobilefirstplatform.appauthenticity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

/**
 * Used on Darwin platforms (such as iOS and OS X). It can read Mach-O
 * "FAT"/Universal binaries as well as thin ones. For each slice contained in
 * the file it locates a section and reports its file offset and size.
 */
public class MachOFatReader
{
    /**
     * The one channel all reads go through; its position is the cursor that getSlices,
     * findCodeSignature and the read helpers advance and restore, so calls on one reader must not
     * interleave.
     */
    private FileChannel channel = null;

    private RandomAccessFile aFile;

    /**
     * Table of field keys, segment and section names, architecture names and messages, indexed by
     * fixed position throughout the class, so the indexes must stay in step with the initializer's
     * order.
     */
    private static final String[] strings;

    static
    {
        final String[] tempStrings = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", ""
        };
        final String[] strs = new String[tempStrings.length];
        // Each character is XORed with a mask chosen by its index modulo 5, cycling through five
        // values, and the result is interned so equal names share one instance.
        for (int k = 0; k < tempStrings.length; k++)
        {
            char[] chars = tempStrings[k].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                switch(i % 5)
                {
                    case 0: mask = 0x30;
                       break;
                    case 1: mask = 0x29;
                       break;
                    case 2: mask = 0x5e;
                       break;
                    case 3: mask = 0x25;
                       break;
                    default: mask = 0x40;
                }
                chars[i] ^= mask;
            }
            strs[k] = new String(chars).intern();
        }
        strings = strs;
    }

    /**
     * Construct a reader for the given file.
     *
     * @param file
     *            MUST NOT be null.
     */
    public MachOFatReader(File file)
    {
        try
        {
            aFile = new RandomAccessFile(file, "");
            this.channel = aFile.getChannel();
        } 
        catch (FileNotFoundException e)
        {
            // A missing file becomes an unchecked exception whose message is a table prefix
            // followed by the file, so callers need not catch a checked exception.
            throw new RuntimeException(strings[33] + file);
        }
    }

    /**
     * Cleanup all OS resources owned by this object. The object is no longer
     * usable.
     *
     */
    public void close() throws IOException
    {
        
        // Only the channel is closed; any later call that reads through it will fail.
        channel.close();
    }    

    /**
     * Get one entry per slice: a list holding the file offset and the size
     * of the section found in that slice, or null when there is none.
     *
     */
    public LinkedList getSlices() throws IOException
    {
        long signatureOffset = 0;
        TableReader headers = new TableReader(channel);
        LinkedList sigs = new LinkedList();
        // No position is set before this, so the magic comes from the channel's current position,
        // offset 0 for a fresh reader.
        long magic = headers.field(strings[12]).getValue();

        boolean is64Slice = false;

        if (magic == FAT_MAGIC)
        {
            // The slice count comes from the fat header; a count of zero returns an empty list.
            long numberSlices = headers.field(strings[14]).getValue();

            for (int k = 0; k < numberSlices; k++)
            {
                RecordReader sliceHeader = new RecordReader(channel);
                signatureOffset = sliceHeader.field(strings[13]).getValue();

                // findCodeSignature moves the channel, so the position just after this slice
                // record is saved and restored after the call, keeping the next record read in
                // sequence.
                long saveOffset = channel.position();

                // A slice is treated as 64-bit when either field matches the ARM64 or x86-64 CPU
                // type; every other type is read with 32-bit layouts.
                is64Slice = sliceHeader.field(strings[17]).getValue() == CPU_TYPE_ARM64
                        || sliceHeader.field(strings[16]).getValue() == CPU_TYPE_X86_64;

                // Each slice adds exactly one entry, possibly null, so list order matches slice
                // order.
                sigs.add(findCodeSignature(signatureOffset, is64Slice));
                channel.position(saveOffset);
            }

            return sigs;
        }

        // A thin file holds a single slice that starts at the beginning.
        if (headers.field(strings[15]).getValue() == MH_CIGAM_64)
        {
            // A header field equal to MH_CIGAM_64 selects 64-bit layouts; every other thin file,
            // whatever its magic, is read as 32-bit from offset 0.
            is64Slice = true;
            sigs.add(findCodeSignature(signatureOffset, is64Slice));
            return sigs;
        }

        is64Slice = false;
        sigs.add(findCodeSignature(signatureOffset, is64Slice));
        
        return sigs;
    }
    
    /**
     * Walks the load commands of the slice starting at the given offset.
     *
     * @return the file offset and size of the wanted section, or null.
     */
    private List findCodeSignature(long begin, boolean is64)
            throws IOException
    {
        channel.position(begin);
        // headerOffset is the slice start; section values are later rebased against it.
        long headerOffset = channel.position();

        HeaderBase table = null;

        if (is64)
            table = new Header64(channel);
        else
            table = new Header32(channel);

        // The number of load commands to walk; zero or a negative value skips straight to null.
        long count = table.field(strings[3]).getValue();

        while (count > 0)
        {
            HeaderBase command = null; 

            if (is64)
                command = new Command64(channel);
            else
                command = new Command32(channel);

            long commandType = command.field(strings[0]).getValue();
            long commandSize = command.field(strings[10]).getValue();

            // The segment command type to look for depends on the slice width.
            long typeSegment = LC_SEGMENT;
            if (is64)
                typeSegment = LC_SEGMENT_64;

            if (commandType == typeSegment)
            {
                String segment = command.field(strings[9]).toString();
                // Only the first segment with the wanted name is examined; if none of its sections
                // match, null is returned without checking later load commands.
                if (segment.trim().equals(strings[8]))
                {
                    // vmaddr is kept to rebase the section's value into the file, and nsymbols
                    // here counts the sections listed after the segment command.
                    long vmaddr = command.field(strings[7]).getValue();
                    long nsymbols = command.field(strings[6]).getValue();
                    // The sections follow the segment command; each read moves on to the next one.
                    channel.position(command.getOffset() + command.size());
      
                    while (nsymbols > 0){
                	
                	    HeaderBase aSymbol = null;
                	
                	    if (is64)
                		    aSymbol = new Symbol64(channel);
                	    else
                		    aSymbol = new Symbol32(channel);
                	
                	    nsymbols--;
                	
                	    String sName = aSymbol.field(strings[2]).toString();
                	
                	    if (sName.trim().equals(strings[1]))
                             {
                                 long symOffset =  aSymbol.field(strings[4]).getValue();
                                 long symSize = aSymbol.field(strings[5]).getValue();
                                 // Example: headerOffset 4096, vmaddr 65536 and a section value of
                                 // 66048 give 4096 + 66048 - 65536 = 4608.
                                 long fileOffset = headerOffset + symOffset - vmaddr;
                		         LinkedList tmpList = new LinkedList();
                		         tmpList.add(fileOffset);
                		         tmpList.add(symSize);
                		
                		         // The channel is left at the section start, so a caller can read
                		         // the section directly after this returns.
                		         channel.position(fileOffset);                		
                		
                		         return tmpList;
                             }
                    }
                    return null;
                }
            }

            // Skip the rest of this load command.
            channel.position(channel.position() + commandSize - command.size());

            count--;
        }

        return null;
    }    

    /**
     * Any CPU type other than ARM64, ARM and x86 gets the shared fallback entry.
     */
    public static String archName(int cpuType)
    {
        switch (cpuType)
        {
            case CPU_TYPE_ARM64: return strings[31];
            case CPU_TYPE_ARM: return strings[29];
            case CPU_TYPE_X86: return strings[30];
            default: return strings[28];
        }
    }

    /**
     * ARM64 names only its ALL subtype and ARM only the listed subtypes; an unlisted subtype
     * breaks out to the same fallback returned for other CPU types.
     */
    public static String cpuSubtypeName(int cpuType, int cpuSubtype)
    {
        switch (cpuType)
        {
            case CPU_TYPE_ARM64:
            {
                switch (cpuSubtype)
                {
                    case CPU_SUBTYPE_ARM64_ALL:
                        return strings[18];
                }
                break;
            }
            case CPU_TYPE_ARM:
            {
                switch (cpuSubtype)
                {               
               case CPU_SUBTYPE_ARM_ALL: return strings[23];
               case CPU_SUBTYPE_ARM_V4T: return strings[22];
               case CPU_SUBTYPE_ARM_V6: return strings[19];
               case CPU_SUBTYPE_ARM_V5TEJ: return strings[20];
               case CPU_SUBTYPE_ARM_XSCALE: return strings[24];
               case CPU_SUBTYPE_ARM_V7: return strings[21];
               case CPU_SUBTYPE_ARM_V7S: return strings[27];
               case CPU_SUBTYPE_ARM_V7K: return strings[25];
                }
                break;
            }
        }        
        return strings[26];
    }

    public static InputStream sliceStream(
            FileChannel channel,
                    long sliceOffset,
                    long length)
            throws IOException
    {
        // The stream reads from the shared channel's current position, so any other read on this
        // channel between stream reads changes what the stream returns next.
        channel.position(sliceOffset);
        InputStream raw = Channels.newInputStream(channel);
        return new BoundedInputStream(raw, length);
    }

    /**
     * @return MUST NOT be null.
     */
    public FileChannel getChannel()
    {
        // This is the reader's own channel, so moving its position changes where the reader's next
        // call starts.
        return this.channel;
    }

    /**
     * Converts bytes to hex, keeping leading zeros.
     */
    public static String toHex(byte[] values)
    {
        // BigInteger with signum 1 reads the bytes as unsigned, but toString(16) drops leading
        // zeros, so {0x00, 0x0F} gives f.
        String hexString = new BigInteger(1, values).toString(16);
        // Two digits per byte restore the lost zeros: the example needs 4 - 1 = 3; an empty array
        // gives BigInteger zero and a negative count, so the string 0 is returned unchanged.
        int nZeros = 2 * values.length - hexString.length();
        if (nZeros > 0)
        {
            // The padding is produced by formatting 0 with a pattern built from a table prefix and
            // the count.
            String fill = String.format(strings[32] + nZeros +
                "", 0);
            hexString = fill + hexString;
        }
        return hexString;
    }

    /**
     * @param codeLength
     *            MUST NOT be negative.
     * @return MUST NOT be null.
     */
    public static String readString(FileChannel channel, int codeLength)
            throws IOException
    {
        // A single read may return fewer bytes than codeLength; flip limits decoding to what was
        // actually read, so a short file yields a shorter string.
        final ByteBuffer values = ByteBuffer.allocate(codeLength);
        Charset charset = Charset.forName(strings[11]);
        channel.read(values);
        values.flip();
        return charset.decode(values).toString();
    }

    /**
     * @param length
     *            MUST NOT be negative.
     * @return MUST NOT be negative.
     */
    public static long[] readBigEndianInts(FileChannel channel, int length)
            throws IOException
    {
        // Values are 32-bit unsigned numbers held in longs, which is why they are never negative.
        long[] big = readWords(channel, length, false, true);
        return big;
    }

    /**
     * @param length
     *            MUST NOT be negative.
     */
    public static long[] readBigEndianLongs(FileChannel channel, int length)
            throws IOException
    {
        // Unlike the int variant, full 64-bit values come back as signed longs, so a value with
        // the top bit set is negative.
        long[] big = readWords(channel, length, true, true);
        return big;
    }

    /**
     * @param length
     *            MUST NOT be negative.
     * @return MUST NOT be negative.
     */
    public static long[] readLittleEndianInts(FileChannel channel, int length)
            throws IOException
    {
        // Same unsigned 32-bit widening as the big-endian version, with the byte order reversed.
        long[] little = readWords(channel, length, false, false);
        return little;
    }

    /**
     * @param length
     *            MUST NOT be negative.
     */
    public static long[] readLittleEndianLongs(FileChannel channel, int length)
            throws IOException
    {
        long[] little = readWords(channel, length, true, false);
        return little;
    }

    /**
     * @param length
     *            MUST NOT be negative.
     */
    public static long[] readWords(FileChannel channel, int length,
            boolean is64, boolean bigEndian) throws IOException
    {
        // Each word gets its own fresh buffer, read from the channel's current position.
        final long[] values = new long[length];
        for (int i = 0; i < length; i++)
        {
            int width = is64  ? 
                 8 : 
                 4;

            ByteBuffer cd = ByteBuffer.allocate(width);
            channel.read(cd);
            // rewind, not flip, keeps the limit at the full width, so after a short read the
            // missing bytes stay zero instead of the get underflowing.
            cd.rewind();
            if (!bigEndian)
            {
                // A new buffer is big-endian by default, so only the little-endian case needs an
                // order change.
                cd.order(ByteOrder.LITTLE_ENDIAN);
            }

            if (is64)
            {
                long b = cd.getLong();
                values[i] = b;
            }
            else
            {
                int four = cd.getInt();
                // Masking widens the int without sign extension: bytes FF FF FF FE read big-endian
                // give -2, which becomes 4294967294.
                values[i] = 0xFFFFFFFFL & four;
            }
        }
        return values;
    }

    /**
     * Fills the fields of the structure from the channel's current position.
     *
     * @return the number of bytes read.
     */
    public static long readStructure(
            FileChannel channel,
            HeaderBase structure)
            throws IOException
    {
        // The start position is stored on the structure so callers such as findCodeSignature can
        // compute where it ends from its offset and size.
        final long begin = channel.position();
        int length = structure.size();
        final ByteBuffer bytes = ByteBuffer.allocate(length);
        channel.read(bytes);
        bytes.flip();
        structure.setOffset(begin);
        // Fields consume the buffer in iteration order, so that order must match the on-disk
        // layout.
        for (HeaderField field : structure)
        {
            field.read(bytes);
        }
        // The declared size is returned even if the channel delivered fewer bytes.
        return length;
    }

    // - - - - - - - -
    // Magic numbers, read big-endian.
    static final long FAT_MAGIC = 3405691582L;
    /**
     * The value getSlices compares a thin file's header field against to choose 64-bit layouts.
     */
    static final long MH_CIGAM_64 = 3489328638L;
    static final long MH_CIGAM = 3472551422L;

    // CPU types and subtypes as in mach/machine.h
    static final long CPU_TYPE_X86_64 = 16777223L;
    static final int CPU_ARCH_NONE = 0;
    static final int ARCH_BITS_64 = 64;
    static final int CPU_TYPE_X86 = 7;
    static final int CPU_TYPE_ARM = 12;
    /**
     * Used both to mark a fat slice as 64-bit and to name the architecture.
     */
    static final int CPU_TYPE_ARM64 = 16777228;

    static final int CPU_SUBTYPE_ARM_ALL            = 0;
    static final int CPU_SUBTYPE_ARM_V4T            = 5;
    static final int CPU_SUBTYPE_ARM_V6             = 6;
    static final int CPU_SUBTYPE_ARM_V5TEJ          = 7;
    static final int CPU_SUBTYPE_ARM_XSCALE         = 8;
    static final int CPU_SUBTYPE_ARM_V7             = 9;
    static final int CPU_SUBTYPE_ARM_V7F            = 10;
    static final int CPU_SUBTYPE_ARM_V7S            = 11;
    static final int CPU_SUBTYPE_ARM_V7K            = 12;
    static final int CPU_SUBTYPE_ARM64_ALL          = 0;

    // 32-bit layout values
    static final int CPU_SUBTYPE_X86_ALL            = 3;
    /**
     * Load command type that findCodeSignature matches in 32-bit slices; LC_SEGMENT_64 below is
     * matched in 64-bit ones.
     */
    static final int LC_SEGMENT                     = 1;
    static final int HEADER_FIELDS_32               = 7;
    static final int SEGMENT_WORDS_32               = 8;
    static final int COMMAND_WORDS_32               = 6;
    static final int SECTION_WORDS_32               = 9;
    static final int WORD_SIZE_32                   = 4;
    static final String DEFAULT_NAME                = "";

    // 64-bit layout values
    static final int LC_SEGMENT_64                  = 25;
    static final int HEADER_FIELDS_64               = 8;
    static final int SEGMENT_WORDS_64               = 12;
    static final int COMMAND_WORDS_64               = 10;
    static final int SECTION_WORDS_64               = 12;
    static final int WORD_SIZE_64                   = 8;
    static final String DEFAULT_TEXT                = "";
}
