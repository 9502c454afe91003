/*
 * Groups certificate lists for learning programs, tests and trainings; each stays null unless set
 * from inside the class.
 */
package com.elberex.core.data.certificates

class Certificates {
    var learningPrograms: List<CertificateDto>? = null
        private set
    var tests: List<CertificateDto>? = null
        private set
    var trainings: List<CertificateDto>? = null
        private set
}
