// Stands in for the json-merge library's merger (not served); nothing calls it.
package com.savvasdalkitsis.jsonmerger

class JsonMerger
