/*
 * Maps each object in the "backdrops" array of a JSON response to a _PersonImage holding its file
 * path, width, height and aspect ratio, in array order. Any missing field makes the parse throw
 * JSONException.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._PersonImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonImagesParser {

    public static _PersonImage[] parse(String jsonData, String personId) throws JSONException {
        JSONObject json = new JSONObject(jsonData);
        JSONArray jsonArray = json.getJSONArray("backdrops");


        _PersonImage[] retVal = new _PersonImage[jsonArray.length()];
        JSONObject personImage;

        for (int i = 0; i < jsonArray.length(); i++) {
            personImage = jsonArray.getJSONObject(i);

            // The aspect ratio is taken as the response gives it, not computed from width and
            // height.
            double aspectRatio = personImage.getDouble("aspect_ratio");
            String filePath = personImage.getString("file_path");
            int width = personImage.getInt("width");
            int height = personImage.getInt("height");

            _PersonImage result = new _PersonImage(filePath, width, height, aspectRatio);

            retVal[i] = result;
        }

        return retVal;
    }
}
