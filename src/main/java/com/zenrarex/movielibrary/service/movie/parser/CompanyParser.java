/*
 * Parses a company JSON reply into _CompanyInfo, with an optional parent company built from the
 * nested parent_company object.
 */
package com.zenrarex.movielibrary.service.movie.parser;

import com.zenrarex.movielibrary.service.movie.data._Company;
import com.zenrarex.movielibrary.service.movie.data._CompanyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser: company
 */
public class CompanyParser {

    public static _CompanyInfo parse(final String jsonData, final String companyId)
            throws JSONException {

        JSONObject json = new JSONObject(jsonData);

        String id = Integer.toString(json.getInt("id"));
        String name = json.getString("name");
        // description, headquarters and logo_path are optional: an absent key or JSON null gives
        // null.
        String description = json.isNull("description") ? null : json.getString("description");
        String headquarters = json.isNull("headquarters") ? null : json.getString("headquarters");
        String logoPath = json.isNull("logo_path") ? null : json.getString("logo_path");

        _Company parentCompany = null;
        // A present parent_company must carry id and name; only its logo_path may be missing.
        if(!json.isNull("parent_company")){
            JSONObject collObj = json.getJSONObject("parent_company");
            String comId = Integer.toString(collObj.getInt("id"));
            String comName = collObj.getString("name");
            String s = collObj.isNull("logo_path") ? null : collObj.getString("logo_path");
            parentCompany = new _Company(comId, comName, s);
        }

        return new _CompanyInfo(id, name, description, headquarters, logoPath, parentCompany);
    }




}
