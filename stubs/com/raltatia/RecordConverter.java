// Stand-in for the data-collection SDK's record converter interface, written from TelephonyRecordMapper.
package com.raltatia;

public interface RecordConverter {
    Object convert(Object record);
}
