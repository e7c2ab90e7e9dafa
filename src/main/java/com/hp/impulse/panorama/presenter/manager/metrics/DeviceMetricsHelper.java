/*
 * Turns metrics read from a connected printer into flat string maps and uploads each new reading
 * once. A fetch on the service passes the metrics to the private postDeviceMetrics. That method
 * compares them with the last copy serialized under a per-device StoreUtil key and goes on only
 * when nothing is stored or the new reading is fresher. A converter chosen by device type maps raw
 * values to label/value pairs and then adds device and app fields. The map is posted through
 * PrintMetricsUtil and the reading is stored as the next baseline.
 */
package com.hp.impulse.panorama.presenter.manager.metrics;

import android.content.Context;
import android.util.SparseArray;

import androidx.core.util.Pair;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.xmltojson.JSONArray;
import com.hp.impulse.panorama.util.xmltojson.JSONException;
import com.hp.impulse.panorama.util.xmltojson.JSONObject;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchMetricsAction;
import com.hp.impulselib.actions.listeners.FetchMetricsActionListener;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsConversionFactory;
import com.hp.impulselib.model.metrics.SprocketDeviceMetricsValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Map;

public class DeviceMetricsHelper {
	private static final String TAG = DeviceMetricsHelper.class.getName();

	/**
	 * Added only in postDeviceMetrics after conversion, so maps that convertMetrics returns to
	 * other callers do not carry it.
	 */
	private static final String PRODUCT_NAME_LABEL = "product_name";

	/**
	 * Returns null when nothing was saved for this device identifier or when the stored text fails
	 * to deserialize; in either case the caller treats the new reading as fresh and posts it.
	 */
	private SprocketDeviceMetrics loadFromKeyStore(Context context, SprocketDeviceMetrics deviceMetrics) {
		String lastMetricsDataString = StoreUtil.getValue("device_metrics" + deviceMetrics.getDeviceIdentifier(), null, context);
		if (lastMetricsDataString == null) {
			return null;
		}
		try {
			return deviceMetrics.deserializeWithReader(new StringReader(lastMetricsDataString));
		} catch (SprocketException e) {
			Log.w(TAG, "deserializing metrics from store failed", e);
			return null;
		}
	}

	/**
	 * Writes under the same key that loadFromKeyStore reads and replaces the earlier copy. If
	 * serialization throws, only a warning is logged and the older stored copy remains the
	 * baseline.
	 */
	private void saveToKeyStore(Context context, SprocketDeviceMetrics deviceMetrics) {
		StringWriter writer = new StringWriter();
		try {
			deviceMetrics.serializeToWriter(writer);
			StoreUtil.savePair("device_metrics" + deviceMetrics.getDeviceIdentifier(), writer.toString(), context);
		} catch (SprocketException e) {
			Log.w(TAG, "serializing metrics failed", e);
		}
	}

	/**
	 * Maps values by key identifier alone, whatever their dataset; its extra info adds only the
	 * printer ID and the app-specific device ID.
	 */
	private static class MauiMetricsConverter implements ExtendedConverter {
		private static final String MAUI_PRINTER_MODEL = "Sprocket 2-in-1";
		private static final String PAGES_PRINTER_LABEL = "pages_printer";
		private static final String PAGES_CAMERA_LABEL = "pages_camera";
		private static final String BORN_ON_LABEL = "born_on_date";
		private static final String BLUE_CARD_PRINTER_LABEL = "blue_card_calibrations_printer";
		private static final String BLUE_CARD_CAMERA_LABEL = "blue_card_calibrations_camera";
		private static final String SHUTTER_PRESS_LABEL = "shutter_press";
		private static final String SERIAL_NUMBER_LABEL = "serial_number";
		private static final String PRINTER_ID_LABEL = "printer_id";
		private static final String DEVICE_ID_LABEL = "device_id";


		@Override
		public void putExtraInfo(Context context, Map<String, String> map, SprocketDeviceMetrics metrics) {
			//add metrics and device information
			map.put(PRINTER_ID_LABEL, metrics.getDeviceIdentifier());
			map.put(DEVICE_ID_LABEL, ClientMetricsData.getMd5AppSpecificDeviceID(context));
		}

		@Override
		public Pair<String, String> convertValue(SprocketDeviceMetricsValue value) throws SprocketException{
			// Key 1 is read as a date, key 2 as a string, and keys 3 to 7 as integers written in
			// decimal; any other key yields null.
			switch (value.getKeyIdentifier()) {
				case 1:
					final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					return new Pair<>(BORN_ON_LABEL, formatter.format(value.getDate()));
				case 2:
					return new Pair<>(SERIAL_NUMBER_LABEL, value.getString());
				case 3:
					return new Pair<>(PAGES_PRINTER_LABEL, String.valueOf(value.getInt()));
				case 4:
					return new Pair<>(PAGES_CAMERA_LABEL, String.valueOf(value.getInt()));
				case 5:
					return new Pair<>(BLUE_CARD_PRINTER_LABEL, String.valueOf(value.getInt()));
				case 6:
					return new Pair<>(BLUE_CARD_CAMERA_LABEL, String.valueOf(value.getInt()));
				case 7:
					return new Pair<>(SHUTTER_PRESS_LABEL, String.valueOf(value.getInt()));
			}

			return null;
		}
	}

	/**
	 * Takes counter names from the fw_counters raw resource, which each instance reads once. The
	 * born-on date is sent as Unix seconds.
	 */
	private static class HPLPPMetricsConverter implements ExtendedConverter{
		private static final String JSON_CHARSET = "UTF-8";
		private static final String JSON_DATASET_KEY = "datasets";
		private static final String JSON_NAME_KEY = "name";
		private static final String JSON_ID_KEY = "id";
		private static final String JSON_KEYS_KEY = "keys";

		private static final String BORN_ON_LABEL = "born_on_date";
		private static final String PRINTER_ID_LABEL = "printer_id";
		private static final String OS_TYPE_LABEL = "os_type";
		private static final String DEVICE_ID_LABEL = "device_id";
		private static final String PRINTER_MODEL_LABEL = "printer_model";
		private static final String FW_VERSION_LABEL = "fw_version";
		private static final String COLLECTED_AT_LABEL = "collected_at";
		private static final String SERIAL_NUMBER_LABEL = "serial_number";


		/**
		 * Maps counter id to counter name. It stays empty or only partly filled when reading or
		 * parsing the resource fails, and dataset 1 values with no name here are then dropped.
		 */
		private SparseArray<String> fwCounterMap = new SparseArray<>();

		public HPLPPMetricsConverter(Context context) {
			InputStream inputStream = context.getResources().openRawResource(R.raw.fw_counters);
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				// Reads the whole resource as UTF-8 in 1024-char chunks; if reading throws, the
				// text copied so far is still handed to the JSON parser below.
				Reader reader = new BufferedReader(new InputStreamReader(inputStream, JSON_CHARSET));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} catch (Exception ex) {
				Log.d(TAG, "JSON File Read Exception");
			}
			finally{
				try {
					inputStream.close();
				} catch(IOException e){
					Log.d(TAG, "Could not close input stream: " + e.getMessage());
				}
			}
			try {
				String thisJSON = writer.toString();
				JSONObject fullCollection = new JSONObject(thisJSON);
				JSONArray arrOfDataSets = fullCollection.getJSONArray(JSON_DATASET_KEY);
				int arrayLength = arrOfDataSets.length();
				// Only the last element of "datasets" is used; earlier datasets in the file are
				// ignored.
				JSONObject thisData = (JSONObject)arrOfDataSets.get(arrayLength - 1);
				JSONArray keysArray = thisData.getJSONArray(JSON_KEYS_KEY);
				// Each key object supplies an integer "id" and a string "name", and a repeated id
				// replaces the earlier name. A JSONException ends the loop and keeps the entries
				// put so far.
				for (JSONObject jsonObj : (Iterable<JSONObject>) (Iterable) keysArray){
					fwCounterMap.put(jsonObj.getInt(JSON_ID_KEY), jsonObj.getString(JSON_NAME_KEY));
				}
			}
			catch (JSONException ex) {
				Log.d(TAG, ex.toString());
			}
		}

		/**
		 * Uses the hash from getMd5DeviceId, not the app-specific ID that the other two converters
		 * send, together with collection time, model fallback name, firmware version and serial
		 * number.
		 */
		@Override
		public void putExtraInfo (Context context, Map<String, String> map, SprocketDeviceMetrics metrics) {
			//add metrics and device information
			map.put(DEVICE_ID_LABEL, ClientMetricsData.getMd5DeviceId(context));
			map.put(OS_TYPE_LABEL, "Android");
			map.put(COLLECTED_AT_LABEL, metrics.getCollectedAt());
			map.put(PRINTER_ID_LABEL, metrics.getDeviceIdentifier());
			map.put(PRINTER_MODEL_LABEL, metrics.getDeviceType().getNameFallback());
			map.put(FW_VERSION_LABEL, metrics.getFwVersion());
			map.put(SERIAL_NUMBER_LABEL, metrics.getSerialNumber());
		}

		/**
		 * Only two cases produce a pair. Dataset -1 key 1 gives the born-on date in whole seconds:
		 * 1,600,000,000,500 ms becomes "1600000000". Dataset 1 values are named through
		 * fwCounterMap; unknown ids and every other case return null.
		 */
		@Override
		public Pair<String, String> convertValue(SprocketDeviceMetricsValue value) throws SprocketException {
			if (value.getDatasetIdentifier() == -1) {
				if (value.getKeyIdentifier() == 1) {
					long unixTimestamp = value.getDate().getTime() / 1000; // convert from milliseconds to seconds
					return new Pair<>(BORN_ON_LABEL, String.valueOf(unixTimestamp));
				}
			}
			else if (value.getDatasetIdentifier() == 1){
				String key = fwCounterMap.get(value.getKeyIdentifier());
				if (key != null) {
					return new Pair<>(key, Integer.toString(value.getInt()));
				}
			}
			return null;
		}
	}

    /**
     * convertValue returns null for every value, so all fields this converter supplies come from
     * putExtraInfo and are read straight from the metrics object.
     */
    private static class ImpulseMetricsConverter implements ExtendedConverter {
		private static final String PRINTER_ID_LABEL = "printer_id";
		private static final String OS_TYPE_LABEL = "os_type";
		private static final String DEVICE_ID_LABEL = "device_id";
		private static final String PRINTER_MODEL_LABEL = "printer_model";
		private static final String FIRMWARE_VERSION_LABEL = "fw_version";
		private static final String SERIAL_NUMBER_LABEL = "serial_number";
		private static final String PRINTER_CALIBRATION_CARD_CYCLES = "printer_calibration_card_cycles";

		private enum PrinterModel {
			IMPULSE("HP panorama"),
			BAHAMA("Sprocket Plus");

			String modelName;

			PrinterModel(String modelName) {
				this.modelName = modelName;
			}
		}

		@Override
		public void putExtraInfo (Context context, Map<String, String> map, SprocketDeviceMetrics deviceMetrics) {
			//add metrics and device information
			map.put(DEVICE_ID_LABEL, ClientMetricsData.getMd5AppSpecificDeviceID(context));
			map.put(FIRMWARE_VERSION_LABEL, deviceMetrics.getFwVersion());
			map.put(OS_TYPE_LABEL, "Android");
			map.put(PRINTER_ID_LABEL, deviceMetrics.getDeviceIdentifier());
			String modelName;
			// Any type other than IMPULSE or BAHAMA would put a null printer_model, but
			// getConversionFactory creates this converter only for those two.
			switch (deviceMetrics.getDeviceType()) {
				case IMPULSE:
					modelName = PrinterModel.IMPULSE.modelName;
					break;
				case BAHAMA:
					modelName = PrinterModel.BAHAMA.modelName;
					break;
				default:
					modelName = null;
					break;
			}
			map.put(PRINTER_MODEL_LABEL, modelName);
			map.put(SERIAL_NUMBER_LABEL, deviceMetrics.getSerialNumber());
			map.put(PRINTER_CALIBRATION_CARD_CYCLES, String.valueOf(deviceMetrics.getSmartSheetScanCount()));
		}

		@Override
		public Pair<String, String> convertValue(SprocketDeviceMetricsValue value) {
			return null;
		}
	}

    /**
     * Adds a second step to the library's per-value conversion, which writes fields taken from the
     * metrics object and the app into the converted map.
     */
    private interface ExtendedConverter extends SprocketDeviceMetricsConversionFactory {

        void putExtraInfo(Context context, Map<String, String> map, SprocketDeviceMetrics deviceMetrics);
    }

	/**
	 * Returns null for any type not listed, and convertMetrics passes that null on.
	 * HPLPPMetricsConverter is built on every call, so its resource is read and parsed each time.
	 */
	private ExtendedConverter getConversionFactory(Context context, SprocketDeviceType deviceType) {
		switch (deviceType) {
			case MAUI:
				return new MauiMetricsConverter();
			case BAHAMA:
			case IMPULSE:
				return new ImpulseMetricsConverter();
			case LUZON:
			case IBIZA:
			case HP200:
			case HP400:
			case HP500:
			case GRAND_BAHAMA:
				return new HPLPPMetricsConverter(context);
		}

		return null;
	}


	/**
	 * Per-value pairs come first and putExtraInfo runs second, so an extra field with the same
	 * label replaces a converted value. Relies on the converted map accepting puts.
	 */
	public Map<String, String> convertMetrics(Context context, SprocketDeviceMetrics deviceMetrics) {
		ExtendedConverter conversionFactory = getConversionFactory(context, deviceMetrics.getDeviceType());
		if (conversionFactory == null) {
			return null;
		}
		Map<String, String> convertedMetrics = deviceMetrics.convertKeyValuePairs(conversionFactory);
		conversionFactory.putExtraInfo(context, convertedMetrics, deviceMetrics);
		return convertedMetrics;
	}

	/**
	 * MAUI readings go to the MAUI endpoint; every other type goes to the firmware counters
	 * endpoint.
	 */
	private void post(Context context, SprocketDeviceMetrics deviceMetrics, Map<String, String> convertedMetrics) {
		if (deviceMetrics.getDeviceType() == SprocketDeviceType.MAUI) {
			PrintMetricsUtil.postMauiMetrics(context, convertedMetrics);
		} else {
			PrintMetricsUtil.postFirmwareCounters(context, convertedMetrics);
		}
	}

	/**
	 * Repeated fetches of an unchanged reading send nothing. The reading is saved right after its
	 * request is queued, before any server answer, so that reading is not posted again. A type
	 * with no converter is neither posted nor saved.
	 */
	private void postDeviceMetrics(Context context, SprocketDeviceMetrics deviceMetrics) {
		SprocketDeviceMetrics lastMetrics = loadFromKeyStore(context, deviceMetrics);
		if (lastMetrics == null || deviceMetrics.isFresherThan(lastMetrics)) {
			Map<String, String> convertedMetrics = convertMetrics(context, deviceMetrics);
			if (convertedMetrics != null) {
				convertedMetrics.put(PRODUCT_NAME_LABEL, "panorama");
				post(context, deviceMetrics, convertedMetrics);
				saveToKeyStore(context, deviceMetrics);
			}
		}
	}

	/**
	 * A null service does nothing. The service also serves as the Context for conversion and
	 * posting, and fetch errors are only logged.
	 */
	public void postDeviceMetrics(final SprocketService sprocketService) {
		if (sprocketService == null) {
			return;
		}
		FetchMetricsAction action = new FetchMetricsAction(sprocketService, new FetchMetricsActionListener() {
			@Override
			public void onMetrics(SprocketDeviceMetrics deviceMetrics) {
                Context ctx = sprocketService;
                postDeviceMetrics(ctx, deviceMetrics);
			}

			@Override
			public void onError(SprocketException error) {
				Log.e("SPROCKET_LOG", "fetching metrics from device failed", error);
			}
		});
		action.run();
	}
}
